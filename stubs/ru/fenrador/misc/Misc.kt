// Stand-in for the engine's misc library: only the members this project calls.
package ru.fenrador.misc

import kotlin.math.ceil

fun Float.ceilToInt() = ceil(this).toInt()

fun max(a: Float, b: Float) = kotlin.math.max(a, b)
