/*
 * Converts AWT double-precision geometry into the float vector and box types, narrowing each
 * coordinate with toFloat.
 */
package ru.fenrador.multiplatform

import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D

import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.vector.float32.Vector2f

/**
 * Box corners are the rectangle's min and max corners.
 */
fun Rectangle2D.toBox2f(): Box2f {
    return Box2f(
        Vector2f(minX.toFloat(), minY.toFloat()),
        Vector2f(maxX.toFloat(), maxY.toFloat())
    )
}

fun Point2D.toVector2f(): Vector2f {
    return Vector2f(x.toFloat(), y.toFloat())
}
