/*
 * Describes a rectangular region of a texture atlas, sized by the region's dimension.
 */
package ru.fenrador.multiplatform.pixel_map

import ru.fenrador.math.axis_aligned.int32.Box2i
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.multiplatform.dimension
import ru.fenrador.renderer.material.Texture2D

@ExperimentalUnsignedTypes
data class PixelMapRegion(
    val atlas: Texture2D,
    val region: Box2i,
) {
    /**
     * Covers the whole atlas, from zero up to the pixel map's dimension.
     */
    constructor(atlas: Texture2D) : this(atlas, region = Box2i(Vector2i.ZERO, atlas.map.dimension().toVector2i()))

    val dimension: Vector2i get() = region.dimension
}
