// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.quad_matrix.float32

import ru.fenrador.math.vector.float32.Vector2f

/**
 * A 2D affine transform as a row-major 3x3 matrix.
 */
class Matrix3f(private val values: FloatArray) {
    operator fun times(point: Vector2f) = Vector2f(
        values[0] * point.x + values[1] * point.y + values[2],
        values[3] * point.x + values[4] * point.y + values[5],
    )

    companion object {
        fun translate(x: Float, y: Float) = Matrix3f(floatArrayOf(1f, 0f, x, 0f, 1f, y, 0f, 0f, 1f))

        val IDENTITY = translate(0f, 0f)
    }
}
