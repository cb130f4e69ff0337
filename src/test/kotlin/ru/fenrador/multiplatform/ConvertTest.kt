/*
 * Checks the conversions between AWT geometry and the math types, the slice copy ByteArray.put,
 * and the platform report.
 */
package ru.fenrador.multiplatform

import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.axis_aligned.float32.Dimension2f
import ru.fenrador.math.axis_aligned.int32.Dimension2i
import ru.fenrador.math.vector.float32.Vector2f

class ConvertTest {
    @Test
    fun `converts geometry, pixel map sizes and byte ranges`() {
        // x, y, width, height of 1, 2, 3, 4 become a box from (1, 2) to (1+3, 2+4) = (4, 6).
        assertEquals(Box2f(Vector2f(1f, 2f), Vector2f(4f, 6f)), Rectangle2D.Double(1.0, 2.0, 3.0, 4.0).toBox2f())
        assertEquals(Vector2f(1.5f, -2f), Point2D.Double(1.5, -2.0).toVector2f())
        assertEquals(Dimension2f(3f, 4f), Vector2f(3f, 4f).toDimension())
        assertEquals(Dimension2i(3, 2), rgbaMap(3, 2).dimension())

        val target = ByteArray(5)
        // Copies 3 bytes taken from source index 2 (3, 4, 5) into the target from index 1, leaving
        // both ends zero.
        target.put(byteArrayOf(1, 2, 3, 4, 5), 1, 2, 3)
        assertContentEquals(byteArrayOf(0, 3, 4, 5, 0), target)
        target.put(byteArrayOf(9), 0)
        assertEquals(9, target[0])
        // Two bytes at offset 4 of a five-byte array overrun by one, and the call throws instead
        // of writing the one byte that fits.
        assertFailsWith<IndexOutOfBoundsException> { target.put(byteArrayOf(1, 2), 4) }
    }

    @Test
    fun `reports the JVM, which can save files`() {
        assertEquals(PlatformType.JVM, PlatformMisc.platformType)
        assertTrue(PlatformMisc.canSaveFile)
    }
}
