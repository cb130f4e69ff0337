// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.vector.float32

import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

data class Vector2f(val x: Float, val y: Float) {
    constructor(value: Float) : this(value, value)

    operator fun plus(other: Vector2f) = Vector2f(x + other.x, y + other.y)

    fun lower(other: Vector2f) = Vector2f(min(x, other.x), min(y, other.y))

    fun upper(other: Vector2f) = Vector2f(max(x, other.x), max(y, other.y))

    fun round() = Vector2f(round(x), round(y))

    fun isFinite() = x.isFinite() && y.isFinite()

    companion object {
        val ZERO = Vector2f(0f)
    }
}
