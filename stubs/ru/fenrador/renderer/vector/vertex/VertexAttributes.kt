// Stand-in for the engine's renderer library: only the members this project calls.
package ru.fenrador.renderer.vector.vertex

enum class VectorFormat {
    VECTOR_2D,
}

data class VertexAttributes(val format: VectorFormat)
