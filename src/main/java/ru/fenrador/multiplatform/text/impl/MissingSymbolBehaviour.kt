/*
 * Declares a three-constant enum that is annotated as deprecated.
 */
package ru.fenrador.multiplatform.text.impl

@Deprecated("Not used")
enum class MissingSymbolBehaviour {
    IGNORE,
    SHOW_WHITE_SQUARE,
    SHOW_CHAR_CODE,
}
