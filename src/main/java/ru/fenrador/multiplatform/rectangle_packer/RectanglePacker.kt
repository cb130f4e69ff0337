/*
 * Packs rectangles into rows, tallest first, trying power-of-two atlas sizes from the smallest
 * width upward until every rectangle fits.
 */
package ru.fenrador.multiplatform.rectangle_packer

import ru.fenrador.math.axis_aligned.int32.Dimension2i
import ru.fenrador.math.collection.getLooped
import ru.fenrador.math.vector.int32.Vector2i

object RectanglePacker {
    /**
     * Candidate side lengths are 4, 8, 16 and so on up to 4096, eleven powers of two.
     */
    private val sizeList = sequence {
        var size = 4
        while (size <= 4096) {
            yield(size)
            size *= 2
        }
    }.toList()

    fun <Source> pack(images: List<RectangleSource<Source>>): PackedRectangles<Source>? {
        // For each width, a square is tried first, then a height taken from the next size entry;
        // the first size that fits is returned, otherwise null.
        sizeList.forEachIndexed { index, sizeX ->
            listOf(sizeX, sizeList.getLooped(index + 1)).forEach { sizeY ->
                val dimension = Dimension2i(sizeX, sizeY)
                pack(images, dimension.toVector2i())?.let { result ->
                    return PackedRectangles(dimension, result)
                }
            }
        }

        return null
    }


    fun <Source> pack(images: List<RectangleSource<Source>>, size: Vector2i): List<RectangleTarget<Source>>? {
        // Sorted by ascending height, so lastOrNull and removeLast take the tallest remaining
        // rectangle; an empty list breaks at once and gives an empty result.
        val sorted = images.sortedBy { it.size.y }.toMutableList()
        val result = mutableListOf<RectangleTarget<Source>>()
        var minCorner = Vector2i.ZERO
        var maxCorner = Vector2i.ZERO
        while (true) {
            val current = sorted.lastOrNull() ?: break
            val maxCornerCandidate = minCorner + current.size

            if (size.greaterOrEq(maxCornerCandidate)) {
                sorted.removeLast()
                result.add(RectangleTarget(current.source, minCorner))
                minCorner += current.size.xAxis
                maxCorner = maxCorner.upper(maxCornerCandidate)
            } else if (minCorner.x == 0) {
                // A rectangle that fails at the start of a row can never fit at this size.
                return null
            } else {
                // start a new row above the tallest rectangle placed so far
                minCorner = maxCorner.yAxis
                maxCorner = minCorner

                // Example: in 8x8, a 5x4 goes at (0,0); a 4x3 then overflows x, so the row
                // restarts at (0,4) and it lands there.
                if (minCorner.y >= size.y) return null
            }
        }
        return result
    }
}
