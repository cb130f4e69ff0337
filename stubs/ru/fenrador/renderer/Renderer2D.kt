// Stand-in for the engine's renderer, which is not rebuilt here: it draws nothing and keeps what
// it was given, so a caller can see what was drawn.
package ru.fenrador.renderer

import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.renderer.vector.VectorGraphic2D

class Renderer2D {
    val drawn = mutableListOf<Pair<VectorGraphic2D, Matrix3f>>()

    fun draw(graphic: VectorGraphic2D, transform: Matrix3f) {
        drawn += graphic to transform
    }
}
