// Stand-in for the engine's renderer library: only the members this project calls.
package ru.fenrador.renderer.vector.builder

import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.renderer.material.SimpleMaterial
import ru.fenrador.renderer.vector.VectorGraphic2D
import ru.fenrador.renderer.vector.VectorShape2D
import ru.fenrador.renderer.vector.vertex.VectorFormat
import ru.fenrador.renderer.vector.vertex.VertexAttributes

class VertexDataBuilder(val attributes: VertexAttributes) {
    private val positions = mutableListOf<Vector2f>()

    fun addBox2f(box: Box2f) {
        positions += listOf(box.min, Vector2f(box.max.x, box.min.y), box.max, Vector2f(box.min.x, box.max.y))
    }

    companion object {
        fun build(attributes: VertexAttributes, block: VertexDataBuilder.() -> Unit): List<Vector2f> =
            VertexDataBuilder(attributes).apply(block).positions
    }
}

/**
 * Collects shapes, their positions moved by the transform each add is given.
 */
class VectorGraphicBuilder2D {
    private val shapes = mutableListOf<VectorShape2D>()

    fun add(material: SimpleMaterial, block: VertexDataBuilder.() -> Unit) {
        shapes += VectorShape2D(material, vertices(block))
    }

    fun add(list: List<VectorShape2D>, transform: Matrix3f) {
        shapes += list.map { VectorShape2D(it.material, it.positions.map { point -> transform * point }, it.texCoords) }
    }

    fun addRect(material: SimpleMaterial, positions: Box2f, texCoords: Box2f, transform: Matrix3f) {
        add(listOf(VectorShape2D(material, vertices { addBox2f(positions) }, vertices { addBox2f(texCoords) })), transform)
    }

    private fun vertices(block: VertexDataBuilder.() -> Unit) = VertexDataBuilder.build(VertexAttributes(VectorFormat.VECTOR_2D), block)

    companion object {
        fun build(block: VectorGraphicBuilder2D.() -> Unit) = VectorGraphic2D(VectorGraphicBuilder2D().apply(block).shapes)
    }
}
