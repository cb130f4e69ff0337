// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.color.rgba

import kotlin.math.roundToInt
import ru.fenrador.math.color.Color

/**
 * Channels from 0 to 1.
 */
data class RgbaColor4f(val red: Float, val green: Float, val blue: Float, val alpha: Float) : Color {
    override fun toRGBA() = this

    fun toColor4b() = RgbaColor4b(red.toByteChannel(), green.toByteChannel(), blue.toByteChannel(), alpha.toByteChannel())

    private fun Float.toByteChannel() = (coerceIn(0f, 1f) * 255).roundToInt().toByte()
}

/**
 * Channels from 0 to 255, stored as signed bytes: 255 reads as -1.
 */
data class RgbaColor4b(val red: Byte, val green: Byte, val blue: Byte, val alpha: Byte) : Color {
    override fun toRGBA() = toColor4f()

    fun toColor4f() = RgbaColor4f(red.toChannel(), green.toChannel(), blue.toChannel(), alpha.toChannel())

    private fun Byte.toChannel() = toUByte().toFloat() / 255
}
