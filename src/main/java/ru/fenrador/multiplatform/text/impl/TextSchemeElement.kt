/*
 * Pairs one TextPart with the box it occupies, its string metrics, its font, a foreground colour
 * and an optional background; TextScheme merges these boxes into its summary area.
 */
package ru.fenrador.multiplatform.text.impl

import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.color.rgba.RgbaColor4f
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.text.StringMetrics

data class TextSchemeElement(
    val part: TextPart,
    val textArea: Box2f,
    val stringMetrics: StringMetrics,
    val font: FontReference,
    val foreground: RgbaColor4f,
    val background: RgbaColor4f?,
)
