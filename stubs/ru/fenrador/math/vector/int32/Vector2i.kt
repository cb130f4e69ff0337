// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.vector.int32

import kotlin.math.max
import ru.fenrador.math.axis_aligned.int32.Dimension2i

data class Vector2i(val x: Int, val y: Int) {
    val xAxis get() = Vector2i(x, 0)
    val yAxis get() = Vector2i(0, y)

    operator fun plus(other: Vector2i) = Vector2i(x + other.x, y + other.y)

    fun upper(other: Vector2i) = Vector2i(max(x, other.x), max(y, other.y))

    fun greaterOrEq(other: Vector2i) = x >= other.x && y >= other.y

    fun toDimension2i() = Dimension2i(x, y)

    companion object {
        val ZERO = Vector2i(0, 0)
    }
}

data class Vector3i(val x: Int, val y: Int, val z: Int)
