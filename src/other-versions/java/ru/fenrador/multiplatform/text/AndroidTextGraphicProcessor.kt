/*
 * Renders a text scheme into one ARGB bitmap sized to the scheme's summary area, then wraps that
 * bitmap as a single textured quad. Each element's text is drawn at its offset from the area's
 * minimum corner, and the quad is placed back at that corner, so the texture lines up in scheme
 * coordinates. Drawing, string measurement and font metrics all build a fresh TextPaint through
 * getTextPaint, so they share the same typeface and size settings.
 */
package ru.fenrador.multiplatform.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.TextPaint

import ru.fenrador.math.axis_aligned.dimensionOf
import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.color.Color
import ru.fenrador.math.color.Colors
import ru.fenrador.math.vector.toQuad
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.misc.ceilToInt
import ru.fenrador.multiplatform.font.FontMetrics
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.pixel_map.BitmapConverter
import ru.fenrador.multiplatform.text.impl.TextScheme
import ru.fenrador.renderer.material.SimpleMaterial
import ru.fenrador.renderer.material.Texture2D
import ru.fenrador.renderer.material.TextureConfig
import ru.fenrador.renderer.vector.GeometryBuilder
import ru.fenrador.renderer.vector.VectorGraphic
import ru.fenrador.renderer.vector.VectorShape

object AndroidTextGraphicProcessor : TextGraphicProcessor {
    override fun create(scheme: TextScheme): VectorGraphic {

        val value = scheme.summaryArea.value
        val minX = value.min.x
        val minY = value.min.y
        val maxX = value.max.x
        val maxY = value.max.y
        // The span is rounded up so the far edge is not clipped; for example, a span of 10.2 gives
        // an 11-pixel bitmap.
        val imageWidth = (maxX - minX).ceilToInt()
        val imageHeight = (maxY - minY).ceilToInt()

        // An area with zero width or height returns the empty graphic, because Bitmap.createBitmap
        // rejects non-positive sizes.
        if (imageWidth == 0 || imageHeight == 0) return VectorGraphic.EMPTY

        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        scheme.elements.forEach {
            val paint = getTextPaint(it.font, it.foreground)
            // drawText expects the baseline, so shift the top edge down by the ascent
            val origin = Vector2f(it.textArea.min.x - minX, it.textArea.min.y - minY - paint.fontMetrics.ascent)
            // When the global flag is set, the origin snaps to whole pixels; otherwise fractional
            // positions are passed to drawText unchanged.
            val position = if (TextRenderConfig.textRoundToPixel) {
                origin.round()
            } else {
                origin
            }
            canvas.drawText(it.part.text, position.x, position.y, paint)
        }
        val pixelMap = BitmapConverter.bitmapToPixelMap(bitmap, "")

        // The quad uses the rounded-up pixel size instead of the raw span, so a 10.2 span yields a
        // quad 11 units wide, matching the texture texel for texel.
        val area = Box2f.byDimension(Vector2f(minX, minY), dimensionOf(imageWidth, imageHeight).toVector2f()).toQuad()

        return VectorGraphic(
            listOf(
                VectorShape(
                    SimpleMaterial(Texture2D(pixelMap, TextureConfig(useMipMap = false))), GeometryBuilder.texturedQuad(area)
                )
            )
        )
    }

    override fun getStringMetrics(font: FontReference, line: String): StringMetrics {
        val paint = getTextPaint(font)

        // Each character's width is measured as the one-character range starting at its index.
        // Line height is the ascent magnitude plus the descent: an ascent of -12 and a descent of
        // 3 give 15.
        return StringMetrics.calculate(line, { paint.measureText(line, it, it + 1) }, -paint.fontMetrics.ascent + paint.fontMetrics.descent)

    }

    override fun getFontMetrics(font: FontReference): FontMetrics {
        val metrics = getTextPaint(font, Colors.WHITE).fontMetrics

        // Android reports ascent and top as negative values above the baseline, and descent and
        // bottom as positive values below it; any other sign fails here before bad metrics spread.
        if (metrics.ascent >= 0f || metrics.top >= 0f || metrics.descent <= 0f || metrics.bottom <= 0f) {
            throw Exception("Invalid font metrics: $metrics")
        }
        // The ascent is negated so FontMetrics receives a positive distance above the baseline.
        return FontMetrics(-metrics.ascent, metrics.descent, metrics.leading)
    }

    /**
     * Without a color argument the paint keeps its default color, which is enough for
     * getStringMetrics because it only measures.
     */
    private fun getTextPaint(reference: FontReference, customColor: Color? = null): TextPaint {
        val paint = TextPaint()
        paint.typeface = Typeface.SERIF
        paint.textSize = reference.size
        paint.isAntiAlias = true
        customColor?.let {
            paint.color = it.toColorCode().value
        }
        return paint
    }
}
