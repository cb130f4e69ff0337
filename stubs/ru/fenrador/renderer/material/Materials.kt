// Stand-in for the engine's renderer library: only the members this project calls.
package ru.fenrador.renderer.material

import ru.fenrador.math.color.Color
import ru.fenrador.renderer.pixel_map.PixelMap

data class TextureConfig(val useMipMap: Boolean)

class Texture2D(val map: PixelMap, val config: TextureConfig)

/**
 * A flat colour at an opacity, or a texture.
 */
data class SimpleMaterial(val color: Color?, val opacity: Float = 1f, val texture: Texture2D? = null) {
    constructor(texture: Texture2D) : this(null, 1f, texture)
}
