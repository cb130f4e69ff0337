package ru.fenrador.multiplatform.text

import ru.fenrador.multiplatform.text.impl.MissingSymbolBehaviour

object TextRenderConfig {
	val useAntiAlias = true
	/**
	 * Private setters mean nothing outside this object can turn these on.
	 */
	var useBicubicInterpolation: Boolean = false
		private set
	var useSubpixelRender: Boolean = false
		private set

	/**
	 * Flag that disables subpixel positioning so that glyphs are always drawn at integer coordinates.
	 */
	var textRoundToPixel: Boolean = true
	var textMissingSymbolBehaviour: MissingSymbolBehaviour = MissingSymbolBehaviour.SHOW_WHITE_SQUARE
	var debugSaveFontAtlas = true
	var debugDrawFontAtlas = false
}
