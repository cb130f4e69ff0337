// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.axis_aligned.int32

import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.math.vector.int32.Vector2i

data class Box2i(val min: Vector2i, val max: Vector2i) {
    val dimension: Vector2i get() = Vector2i(max.x - min.x, max.y - min.y)
}

data class Dimension2i(val width: Int, val height: Int) {
    fun toVector2i() = Vector2i(width, height)

    fun toVector2f() = Vector2f(width.toFloat(), height.toFloat())
}
