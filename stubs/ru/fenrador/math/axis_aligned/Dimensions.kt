// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.axis_aligned

import ru.fenrador.math.axis_aligned.float32.Dimension2f
import ru.fenrador.math.axis_aligned.int32.Dimension2i

fun dimensionOf(width: Float, height: Float) = Dimension2f(width, height)

fun dimensionOf(width: Int, height: Int) = Dimension2i(width, height)
