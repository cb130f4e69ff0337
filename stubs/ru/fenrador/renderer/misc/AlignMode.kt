// Stand-in for the engine's renderer library: only the members this project calls.
package ru.fenrador.renderer.misc

import ru.fenrador.math.vector.float32.Vector2f

/**
 * Where content goes in a viewport, as a share of the free space on each axis.
 */
enum class AlignMode(private val xShare: Float, private val yShare: Float) {
    LEFT_TOP(0f, 0f),
    CENTER(0.5f, 0.5f),
    RIGHT_BOTTOM(1f, 1f);

    fun getPosition(viewport: Vector2f, size: Vector2f) = Vector2f((viewport.x - size.x) * xShare, (viewport.y - size.y) * yShare)
}
