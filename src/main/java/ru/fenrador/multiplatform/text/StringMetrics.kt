/*
 * Computes a string's size and each character's start offset from per-character widths; the two
 * variants differ only in how a width is obtained.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.math.axis_aligned.dimensionOf
import ru.fenrador.math.axis_aligned.float32.Dimension2f

data class StringMetrics(
    val size: Dimension2f, val advances: List<Float>
) {
    companion object {
        fun calculate(line: String, widthByIndex: (Int) -> Float, charHeight: Float): StringMetrics {
            var last = 0f
            val widths = line.indices.map { widthByIndex(it) }
            // Each advance is the sum of the widths before it: widths 3, 5, 2 give advances 0, 3,
            // 8 and a total width of 10.
            val advances = widths.map {
                val back = last
                last += it
                back
            }

            // An empty line gives width 0 and no advances, and the height is still the one passed
            // in.
            val width = widths.sum()

            return StringMetrics(dimensionOf(width, charHeight), advances)
        }

        fun calculate(charsWidth: (CharArray, Int, Int) -> Float, line: String, height: Float): StringMetrics {
            var last = 0f
            val chars = line.toCharArray()
            // Each char is measured alone over the range index..index+1 of the array, never
            // together with its neighbours.
            val widths = line.mapIndexed { index, _ -> charsWidth(chars, index, index + 1) }
            val width = widths.sum()
            val advances = widths.map {
                val back = last
                last += it
                back
            }
            return StringMetrics(dimensionOf(width, height), advances)
        }
    }
}
