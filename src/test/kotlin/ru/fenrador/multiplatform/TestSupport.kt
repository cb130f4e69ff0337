/*
 * Provides helpers shared by the tests: one reads the value or error of a settled future, and two
 * build a blank RGBA map and a byte colour from ints.
 */
package ru.fenrador.multiplatform

import ru.fenrador.math.array.uint8.UByteArray3D
import ru.fenrador.math.color.rgba.RgbaColor4b
import ru.fenrador.math.vector.int32.Vector3i
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap
import ru.fenrador.signals.api.CustomEitherFuture
import ru.fenrador.signals.concrete.Slot

/** The value or error a settled future delivers. */
fun <T, E> CustomEitherFuture<(T) -> Unit, (E) -> Unit, Slot>.outcome(): Any? {
    // If the future has not settled by the time then returns, no callback has run yet and this
    // returns null.
    var result: Any? = null
    // The same setter serves both branches, so the caller tells value from error only by its type.
    then({ result = it }, { result = it })
    return result
}

/**
 * Four zero bytes a pixel, so every pixel starts as transparent black.
 */
fun rgbaMap(width: Int, height: Int) = Rgba8PixelMap(UByteArray3D(UByteArray(width * height * 4), Vector3i(width, height, 4)), "test")

/**
 * toByte wraps 255 to -1, matching how RgbaColor4b stores channels.
 */
fun color(red: Int, green: Int, blue: Int, alpha: Int = 255) = RgbaColor4b(red.toByte(), green.toByte(), blue.toByte(), alpha.toByte())
