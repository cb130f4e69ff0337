// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.axis_aligned.float32

import ru.fenrador.math.vector.float32.Vector2f

data class Box2f(val min: Vector2f, val max: Vector2f) {
    val dimension: Vector2f get() = Vector2f(max.x - min.x, max.y - min.y)

    companion object {
        val ZERO = Box2f(Vector2f.ZERO, Vector2f.ZERO)
        val ONE = Box2f(Vector2f.ZERO, Vector2f(1f))

        fun byDimension(min: Vector2f, dimension: Vector2f) = Box2f(min, min + dimension)
    }
}

data class Dimension2f(val width: Float, val height: Float) {
    fun toVector2f() = Vector2f(width, height)
}
