// Stand-in for the engine's renderer library: only the members this project calls.
package ru.fenrador.renderer.pixel_map.codec

/**
 * Three bytes a pixel: red, green, blue.
 */
object RGBCodec

/**
 * Four bytes a pixel: red, green, blue, alpha.
 */
object RGBACodec
