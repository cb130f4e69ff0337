/*
 * Slant options for a font reference: normal or italic.
 */
package ru.fenrador.multiplatform.font

enum class FontStyle {
    NORMAL, ITALIC
}
