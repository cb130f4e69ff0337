/*
 * This load failure names a path the context class loader could not find.
 */
package ru.fenrador.multiplatform.loader

data class ResourceNotFoundLoadError(val path: String) : ResourceLoadError
