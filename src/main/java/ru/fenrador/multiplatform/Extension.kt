/*
 * Adapters that turn vectors and pixel maps into dimension types, plus a ByteArray copy helper.
 */
package ru.fenrador.multiplatform

import ru.fenrador.math.axis_aligned.float32.Dimension2f
import ru.fenrador.math.axis_aligned.int32.Dimension2i
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.renderer.pixel_map.PixelMap

fun Vector2f.toDimension(): Dimension2f {
    return Dimension2f(x, y)
}

fun PixelMap.dimension(): Dimension2i {
    return Dimension2i(width, height)
}

/**
 * Copies sourceLength bytes from sourceOffset into this array at receiverOffset; out-of-range
 * offsets make copyInto throw.
 */
fun ByteArray.put(source: ByteArray, receiverOffset: Int, sourceOffset: Int = 0, sourceLength: Int = source.size) {
    source.copyInto(this, receiverOffset, sourceOffset, sourceOffset + sourceLength)
}
