/*
 * Tests RectanglePacker and PixelMapDrawer. The packing test marks every cell each placed
 * rectangle covers, so an overlap or an out-of-bounds cell fails it. The drawing tests trace the
 * red channel through clipping at each edge, and trace full colours through alpha blending.
 */
package ru.fenrador.multiplatform

import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import ru.fenrador.math.axis_aligned.int32.Dimension2i
import ru.fenrador.math.color.rgba.RgbaColor4f
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.multiplatform.rectangle_packer.RectanglePacker
import ru.fenrador.multiplatform.rectangle_packer.RectangleSource
import ru.fenrador.multiplatform.util.PixelMapDrawer
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap

class PackerDrawerTest {
    @Test
    fun `packs into the first atlas size that fits, with no overlaps`() {
        // The five areas add up to 4+4+6+4+2 = 20 cells, and the test expects a 4x8 atlas of 32
        // cells.
        val sizes = listOf(Vector2i(2, 2), Vector2i(2, 2), Vector2i(2, 3), Vector2i(2, 2), Vector2i(1, 2))
        val packed = assertNotNull(RectanglePacker.pack(sizes.mapIndexed { index, size -> RectangleSource(index, size) }))
        assertEquals(Dimension2i(4, 8), packed.dimension)
        assertEquals(sizes.indices.toSet(), packed.containers.map { it.source }.toSet())

        val covered = mutableSetOf<Vector2i>()
        packed.containers.forEach { target ->
            val size = sizes[target.source]
            for (x in 0 until size.x) for (y in 0 until size.y) {
                val cell = target.position + Vector2i(x, y)
                // add returns false for a cell already taken, so any overlap fails; the bounds
                // check keeps every cell inside 4x8.
                assertTrue(cell.x < 4 && cell.y < 8 && covered.add(cell), "cell $cell")
            }
        }
    }

    @Test
    fun `packing that does not fit gives null`() {
        // The second argument caps the atlas size: width 5 exceeds 4. Three 3x3 squares fit only
        // one across a width of 4 and two down a height of 8 (3+3 = 6, 9 > 8).
        assertNull(RectanglePacker.pack(listOf(RectangleSource(0, Vector2i(5, 1))), Vector2i(4, 4)))
        assertNull(RectanglePacker.pack(List(3) { RectangleSource(it, Vector2i(3, 3)) }, Vector2i(4, 8)))
        // A source 4097 wide gives null under the limit used when no cap is passed.
        assertNull(RectanglePacker.pack(listOf(RectangleSource(0, Vector2i(4097, 1)))))
    }

    /**
     * Builds a one-pixel-high map whose red channels are the given values.
     */
    private fun row(vararg reds: Int) = rgbaMap(reds.size, 1).apply { reds.forEachIndexed { x, red -> set(Vector2i(x, 0), color(red, 0, 0)) } }

    /**
     * The mask reads each signed red byte as 0 to 255.
     */
    private fun Rgba8PixelMap.reds() = (0 until height).map { y -> (0 until width).map { x -> get(Vector2i(x, y)).red.toInt() and 0xFF } }

    @Test
    fun `drawImage copies and clips at every edge`() {
        val source = row(1, 2, 3, 4)
        // Each key is (receiver position, source position). At receiver x = 1, the values 1, 2, 3
        // land on x 1..3 and 4 falls off the right edge. At -2, only 3 and 4 land. A source start
        // of -1 reads nothing for receiver x 0, and a start of 2 runs out after 3, 4. A row offset
        // of 1 or -1 misses the single row.
        val cases = mapOf(
            Vector2i(1, 0) to Vector2i(0, 0) to listOf(0, 1, 2, 3),
            Vector2i(-2, 0) to Vector2i(0, 0) to listOf(3, 4, 0, 0),
            Vector2i(0, 0) to Vector2i(-1, 0) to listOf(0, 1, 2, 3),
            Vector2i(0, 0) to Vector2i(2, 0) to listOf(3, 4, 0, 0),
            Vector2i(0, 1) to Vector2i(0, 0) to listOf(0, 0, 0, 0),
            Vector2i(0, -1) to Vector2i(0, 0) to listOf(0, 0, 0, 0),
        )
        cases.forEach { (positions, expected) ->
            val receiver = rgbaMap(4, 1)
            PixelMapDrawer.drawImage(receiver, positions.first, source, positions.second, Vector2i(4, 1), false)
            assertEquals(listOf(expected), receiver.reds(), "$positions")
        }
    }

    @Test
    fun `drawImage and fillColor blend when asked`() {
        val receiver = rgbaMap(2, 1).apply { set(Vector2i(0, 0), color(255, 0, 0)); set(Vector2i(1, 0), color(255, 0, 0)) }
        val source = rgbaMap(1, 1).apply { set(Vector2i(0, 0), color(0, 0, 255, 64)) }
        // Blue at alpha 64 over red: red becomes 255*(1-64/255) = 191, blue becomes 255*64/255 =
        // 64, and alpha stays 255. Only x 1 is drawn, so x 0 keeps pure red.
        PixelMapDrawer.drawImage(receiver, Vector2i(1, 0), source, Vector2i(0, 0), Vector2i(1, 1), true)
        assertEquals(color(255, 0, 0), receiver[Vector2i(0, 0)])
        assertEquals(color(191, 0, 64), receiver[Vector2i(1, 0)])

        // Half-opaque green blended over red gives about half of each: red 127, green 128.
        PixelMapDrawer.fillColor(receiver, Vector2i(0, 0), RgbaColor4f(0f, 1f, 0f, 0.5f), Vector2i(1, 1), true)
        assertEquals(color(127, 128, 0), receiver[Vector2i(0, 0)])

        // The 2x5 fill at x = -1 is clipped to the single pixel at x 0. Without blending it
        // replaces that pixel with green at alpha 0.5*255 = 127.5, stored as 128, while x 1 keeps
        // its blended colour.
        PixelMapDrawer.fillColor(receiver, Vector2i(-1, 0), RgbaColor4f(0f, 1f, 0f, 0.5f), Vector2i(2, 5), false)
        assertEquals(listOf(color(0, 255, 0, 128), color(191, 0, 64)), listOf(receiver[Vector2i(0, 0)], receiver[Vector2i(1, 0)]))
    }

    @Test
    fun `blend weighs the new colour by its alpha and keeps the larger alpha`() {
        // Red falls to 255*(1-64/255) = 191, and alpha takes the larger of 255 and 64.
        assertEquals(color(191, 0, 0, 255), PixelMapDrawer.blend(color(255, 0, 0, 255), color(0, 0, 0, 64)))
        // A new colour with alpha 0 changes nothing, and alpha keeps the larger value, 200.
        assertEquals(color(0, 0, 0, 200), PixelMapDrawer.blend(color(0, 0, 0, 200), color(255, 255, 255, 0)))
    }
}
