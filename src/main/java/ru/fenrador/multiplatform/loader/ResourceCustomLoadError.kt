/*
 * This load failure carries free-form text, here taken from a caught exception.
 */
package ru.fenrador.multiplatform.loader

data class ResourceCustomLoadError(val message: String) : ResourceLoadError
