/*
 * Places one pixel-font symbol at a pivot; its area is the symbol's box shifted by that pivot.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.font.pixel.PixelFontSymbol

data class SymbolLayout(
	val pivot: Vector2f, val symbol: PixelFontSymbol, val symbolArea: Box2f
) {
	val area = symbolArea + pivot
}
