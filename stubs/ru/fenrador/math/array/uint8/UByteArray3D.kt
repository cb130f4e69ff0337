// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.array.uint8

import ru.fenrador.math.vector.int32.Vector3i

/**
 * Bytes of a width x height x channels block, row-major.
 */
class UByteArray3D(val data: UByteArray, val dimension: Vector3i) {
    val size: Int get() = data.size
}
