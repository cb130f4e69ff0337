/*
 * Sealed root of load failures; implementations must share this package and module.
 */
package ru.fenrador.multiplatform.loader

sealed interface ResourceLoadError
