/*
 * This save failure carries free-form text taken from a caught exception's message.
 */
package ru.fenrador.multiplatform.loader

data class ResourceCustomSaveError(val message: String) : ResourceSaveError
