package ru.fenrador.multiplatform.clipboard

/**
 * This shared instance grabs the system clipboard when it is constructed.
 */
val clipboard: ClipboardApi = JvmClipboard()
