/*
 * Derives heights at construction: for example, ascent 18, descent 6 and leading 4 give a
 * textHeight of 24 and a lineHeight of 28.
 */
package ru.fenrador.multiplatform.font

data class FontMetrics(
    val ascent: Float,
    val descent: Float,
    val leading: Float,

    ) {

    val textHeight: Float
    val lineHeight: Float

    init {
        this.textHeight = ascent + descent
        this.lineHeight = textHeight + leading
    }
}
