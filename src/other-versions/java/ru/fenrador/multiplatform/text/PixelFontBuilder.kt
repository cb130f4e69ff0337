/*
 * Builds a pixel font by drawing each requested character into its own bitmap texture with an
 * Android serif TextPaint. build first derives the line metrics shared by all characters and fails
 * when their signs are unexpected. Each character then becomes a symbol with a drawing offset, an
 * advance cell and an optional texture region. Characters with no visible pixels and no usable
 * advance are dropped.
 */
package ru.fenrador.multiplatform.text

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint

import kotlin.math.roundToInt

import ru.fenrador.math.axis_aligned.int32.Box2i
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.multiplatform.font.FontMetrics
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.font.pixel.PixelFont
import ru.fenrador.multiplatform.font.pixel.PixelFontSymbol
import ru.fenrador.multiplatform.pixel_map.BitmapConverter
import ru.fenrador.multiplatform.pixel_map.PixelMapRegion
import ru.fenrador.multiplatform.util.toBox2i
import ru.fenrador.renderer.material.Texture2D
import ru.fenrador.renderer.material.TextureConfig
import ru.fenrador.renderer.material.TextureFilter
import ru.fenrador.renderer.material.TextureWrap

@ExperimentalUnsignedTypes
object PixelFontBuilder {
    fun build(reference: FontReference, chars: Set<Char>): PixelFont {
        val metrics = getTextMetrics(reference) ?: throw Exception("Unsupported text metrics")
        val map = chars.mapNotNull {
            symbolToPixelMap(reference, metrics, it)
        }

        return PixelFont(reference, metrics, map)
    }

    private fun getTextPaint(reference: FontReference): TextPaint {
        val paint = TextPaint()
        paint.typeface = Typeface.SERIF
        paint.textSize = reference.size
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        return paint
    }

    private fun getTextMetrics(reference: FontReference): FontMetrics? {
        val metrics = getTextPaint(reference).fontMetrics
        // Android puts ascent and top above the baseline as negative values and descent and bottom
        // below it as positive values; any other combination yields null, which build turns into
        // an exception.
        if (metrics.ascent >= 0f || metrics.top >= 0f || metrics.descent <= 0f || metrics.bottom <= 0f) return null // not supported?

        // Ascent is negated so it is stored as a positive distance from the baseline, like
        // descent.
        return FontMetrics(-metrics.ascent, metrics.descent, metrics.leading)
    }

    private fun getCharBounds(paint: TextPaint, c: Char): Box2i {
        val rect = Rect()
        paint.getTextBounds(c.toString(), 0, 1, rect)
        return rect.toBox2i()
    }

    private fun symbolToPixelMap(reference: FontReference, metrics: FontMetrics, c: Char): PixelFontSymbol? {
        val paint = getTextPaint(reference)

        val advanceX = paint.measureText(c.toString()).roundToInt()
        val ascentY = metrics.ascent.roundToInt()
        val textHeight = metrics.textHeight.roundToInt()

        val visualArea = getCharBounds(paint, c)

        val start = visualArea.min
        // The bitmap has the size of the bounds, e.g. 10x14 bounds give a 10x14 bitmap.
        val dimension = visualArea.dimension
        val imageWidth = dimension.x
        val imageHeight = dimension.y


        // Empty bounds, as for a space, give a symbol with no texture that still advances the pen.
        // If the advance or the line height rounds to zero, the symbol is null and build drops it.
        if (imageWidth <= 0 || imageHeight <= 0) {
            /** symbol has not "visual representation" */
            if (advanceX == 0 || textHeight == 0) return null
            return PixelFontSymbol(c, Vector2i.ZERO, Vector2i(advanceX, textHeight), null)
        }

        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        // Drawing at minus the bounds' min corner moves that corner to the bitmap origin; bounds
        // starting at (1, -10) draw at (-1, 10), so the baseline falls on row 10.
        canvas.drawText(c.toString(), -start.x.toFloat(), -start.y.toFloat(), paint)

        val pixelMap = BitmapConverter.bitmapToPixelMap(bitmap, "${reference.name}:${reference.size}")
        // Nearest filtering with clamped edges keeps glyph pixels sharp and unblended.
        val config = TextureConfig(TextureFilter.NEAREST, TextureFilter.NEAREST, TextureWrap.CLAMP, TextureWrap.CLAMP, TextureWrap.CLAMP, false, false)
        val region = PixelMapRegion(Texture2D(pixelMap, config))

        // The y offset is measured from the top of the line: an ascent of 12 with a bounds top of
        // -10 places the glyph 2 pixels below it.
        return PixelFontSymbol(c, Vector2i(start.x, ascentY + start.y), Vector2i(advanceX, textHeight), region)
    }
}
