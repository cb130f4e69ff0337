// Stand-in for the engine's renderer library: only the members this project calls.
package ru.fenrador.renderer.vector

import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.renderer.material.SimpleMaterial

/**
 * Four corners a quad; texCoords stays empty for an untextured shape.
 */
class VectorShape2D(val material: SimpleMaterial, val positions: List<Vector2f>, val texCoords: List<Vector2f> = emptyList())

class VectorGraphic2D(val shapes: List<VectorShape2D>) {
    operator fun plus(other: VectorGraphic2D) = VectorGraphic2D(shapes + other.shapes)
}
