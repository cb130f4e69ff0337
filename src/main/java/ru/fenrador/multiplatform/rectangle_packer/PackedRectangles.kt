/*
 * Result of packing: the chosen atlas dimension and each rectangle's placement.
 */
package ru.fenrador.multiplatform.rectangle_packer

import ru.fenrador.math.axis_aligned.int32.Dimension2i

data class PackedRectangles<Source>(
    val dimension: Dimension2i,
    val containers: List<RectangleTarget<Source>>
)
