/*
 * Holds one piece of split text, with flags telling whitespace pieces and line-break pieces apart.
 */
package ru.fenrador.multiplatform.text.impl

data class TextPart(val text: String, val isWhitespace:Boolean, val isLineEnd:Boolean)
