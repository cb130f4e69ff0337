// Stand-in for the engine's renderer library: only the members this project calls.
package ru.fenrador.renderer.pixel_map

import ru.fenrador.math.array.uint8.UByteArray3D
import ru.fenrador.math.color.rgba.RgbaColor4b
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.renderer.pixel_map.codec.RGBACodec
import ru.fenrador.renderer.pixel_map.codec.RGBCodec

interface PixelMap {
    val width: Int
    val height: Int
    val dimension: Vector2i get() = Vector2i(width, height)
}

/**
 * Pixels held as bytes, row-major, in the layout that pixelCodec names.
 */
abstract class DirectAccessPixelMap<Pixel, Codec>(val byteArray: UByteArray3D, val pixelCodec: Codec, val name: String) : PixelMap {
    override val width get() = byteArray.dimension.x
    override val height get() = byteArray.dimension.y
}

class Rgb8PixelMap(byteArray: UByteArray3D, name: String) : DirectAccessPixelMap<RgbaColor4b, RGBCodec>(byteArray, RGBCodec, name)

class Rgba8PixelMap(byteArray: UByteArray3D, name: String) : DirectAccessPixelMap<RgbaColor4b, RGBACodec>(byteArray, RGBACodec, name) {
    operator fun get(position: Vector2i): RgbaColor4b {
        val i = offset(position)
        val data = byteArray.data
        return RgbaColor4b(data[i].toByte(), data[i + 1].toByte(), data[i + 2].toByte(), data[i + 3].toByte())
    }

    operator fun set(position: Vector2i, color: RgbaColor4b) {
        val i = offset(position)
        byteArray.data[i] = color.red.toUByte()
        byteArray.data[i + 1] = color.green.toUByte()
        byteArray.data[i + 2] = color.blue.toUByte()
        byteArray.data[i + 3] = color.alpha.toUByte()
    }

    private fun offset(position: Vector2i) = 4 * (position.x + position.y * width)
}
