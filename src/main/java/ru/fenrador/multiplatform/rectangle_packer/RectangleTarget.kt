/*
 * Output placement: the payload and its lower corner in the atlas.
 */
package ru.fenrador.multiplatform.rectangle_packer

import ru.fenrador.math.vector.int32.Vector2i

class RectangleTarget<Source>(val source: Source, val position: Vector2i)
