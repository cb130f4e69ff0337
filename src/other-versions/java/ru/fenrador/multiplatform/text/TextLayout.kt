/*
 * Holds a laid-out string with its font metrics and positioned symbols, and derives the box that
 * covers every symbol area.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.font.FontMetrics

data class TextLayout(
	val metrics: FontMetrics, val text: String, val symbols: List<SymbolLayout>
) {
	/**
	 * It is recomputed on each access. The fold starts from an inverted infinite box, so the first
	 * symbol's min and max replace it, and no symbols gives a zero box at the origin.
	 */
	val area: Box2f
		get() = if (symbols.isEmpty()) {
			Box2f(Vector2f.ZERO, Vector2f.ZERO)
		} else {
			symbols.fold(Vector2f(Float.POSITIVE_INFINITY) to Vector2f(Float.NEGATIVE_INFINITY)) { acc, next ->
				val nextArea = next.area
				acc.first.lower(nextArea.min) to acc.second.upper(nextArea.max)
			}.let {
				Box2f(it.first, it.second)
			}
		}

	companion object {
		val EMPTY = TextLayout(FontMetrics(0f, 0f, 0f), "", emptyList())
	}
}
