// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.color

import ru.fenrador.math.color.rgba.RgbaColor4f

interface Color {
    fun toRGBA(): RgbaColor4f

    companion object {
        val WHITE: Color = RgbaColor4f(1f, 1f, 1f, 1f)
        val RED: Color = RgbaColor4f(1f, 0f, 0f, 1f)
        val GREEN: Color = RgbaColor4f(0f, 1f, 0f, 1f)
        val BLUE: Color = RgbaColor4f(0f, 0f, 1f, 1f)
    }
}
