// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.vector

import ru.fenrador.math.vector.int32.Vector2i

fun vectorOf(x: Int, y: Int) = Vector2i(x, y)
