/*
 * Input rectangle: a caller-supplied payload and the size to place.
 */
package ru.fenrador.multiplatform.rectangle_packer

import ru.fenrador.math.vector.int32.Vector2i

class RectangleSource<Source>(val source: Source, val size: Vector2i)
