/*
 * Holds a string with its font and RGBA colors; the secondary constructor converts generic Color
 * values, keeping the background null when none is given.
 */
package ru.fenrador.multiplatform.text.impl

import ru.fenrador.math.color.Color
import ru.fenrador.math.color.rgba.RgbaColor4f
import ru.fenrador.multiplatform.font.FontReference

data class TextView(
	val text: String,
	val font: FontReference,
	val foreground: RgbaColor4f,
	val background: RgbaColor4f? = null
) {
	constructor(text: String, font: FontReference, foreground: Color, background: Color? = null) : this(
		text,
		font,
		foreground.toRGBA(),
		background?.toRGBA()
	)
}
