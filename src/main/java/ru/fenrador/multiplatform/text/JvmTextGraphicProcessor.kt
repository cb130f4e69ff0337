/*
 * Rasterizes laid-out text with Java AWT into one texture and hands it to a vector graphic builder
 * as a single rectangle. Font data comes from getFontInfo, which builds an AWT font and its
 * metrics on a shared 1x1 scratch graphic. Both the metric queries and create go through it.
 * create draws each scheme element into an image that covers the scheme's summary area, then turns
 * that image into a texture.
 */
package ru.fenrador.multiplatform.text

import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.font.TextAttribute
import java.awt.image.BufferedImage
import kotlin.text.CharDirectionality.*
import ru.fenrador.math.axis_aligned.dimensionOf
import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.axis_aligned.int32.Dimension2i
import ru.fenrador.math.color.rgba.RgbaColor4f
import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.misc.ceilToInt
import ru.fenrador.multiplatform.font.FontMetrics
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.font.FontWeight
import ru.fenrador.multiplatform.loader.JvmImageFactory
import ru.fenrador.multiplatform.text.impl.TextScheme
import ru.fenrador.renderer.material.SimpleMaterial
import ru.fenrador.renderer.material.Texture2D
import ru.fenrador.renderer.material.TextureConfig
import ru.fenrador.renderer.vector.builder.VectorGraphicBuilder2D

object JvmTextGraphicProcessor : TextGraphicProcessor {
    /**
     * Bundles the requested reference with its AWT font, its AWT metrics and the engine's own
     * ascent, descent and leading.
     */
    class JvmFontInfo(val reference: FontReference, val awtFont: Font, val awtMetrics: java.awt.FontMetrics, val metrics: FontMetrics)

    private val right = setOf(RIGHT_TO_LEFT, RIGHT_TO_LEFT_ARABIC, RIGHT_TO_LEFT_EMBEDDING, RIGHT_TO_LEFT_OVERRIDE)
    private val left = setOf(LEFT_TO_RIGHT, LEFT_TO_RIGHT_EMBEDDING, LEFT_TO_RIGHT_OVERRIDE)

    /**
     * The first letter with a strong direction decides; non-letters are skipped, and a line with
     * no such letter counts as left-to-right.
     */
    override fun isLeftToRight(line: String): Boolean {
        line.forEach {
            if (it.isLetter()) {
                if (left.contains(it.directionality)) return true
                if (right.contains(it.directionality)) return false
            }
        }

        return true
    }

    override fun getFontMetrics(font: FontReference): FontMetrics {
        return getFontInfo(font).metrics
    }

    override fun getStringMetrics(font: FontReference, line: String): StringMetrics {
        return getStringMetrics(getFontInfo(font), line)
    }

    private fun getStringMetrics(fontInfo: JvmFontInfo, line: String): StringMetrics {
        val chars = line.toCharArray()
        // Each character's width is measured on its own with charsWidth, so spacing between
        // neighbouring characters is not included.
        return StringMetrics.calculate(line, { index -> fontInfo.awtMetrics.charsWidth(chars, index, 1).toFloat() }, fontInfo.metrics.textHeight)
    }

    /**
     * Scratch graphic used only for measuring; its hints are reapplied on each getFontInfo call,
     * so the metrics follow the current config.
     */
    private val tempGraphic = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()

    override fun create(
        builder: VectorGraphicBuilder2D,
        scheme: TextScheme,
        transform: Matrix3f
    ): Boolean {
        val minX = scheme.summaryArea.value.min.x
        val minY = scheme.summaryArea.value.min.y
        val maxX = scheme.summaryArea.value.max.x
        val maxY = scheme.summaryArea.value.max.y

        // The size is rounded up, so an area from 10.2 to 30.5 gives 21 pixels; a zero size
        // returns false and adds nothing.
        val imageWidth = (maxX - minX).ceilToInt()
        val imageHeight = (maxY - minY).ceilToInt()

        if (imageWidth == 0 || imageHeight == 0) return false

        val image = JvmImageFactory.createImage(Dimension2i(imageWidth, imageHeight), JvmImageFactory.ImageFormat(true, false))
        val graphic = image.createGraphics()

        applyHints(graphic)

        scheme.elements.forEach { element ->
            val fontInfo = getFontInfo(element.font)
            // Coordinates are shifted so the summary area's minimum becomes pixel 0; the ascent is
            // added because drawString takes the baseline, not the top.
            val origin = Vector2f(
                element.textArea.min.x - minX,
                element.textArea.min.y - minY + fontInfo.metrics.ascent
            )

            val position = if (TextRenderConfig.textRoundToPixel) origin.round() else origin

            graphic.font = fontInfo.awtFont
            graphic.paint = element.foreground.toAwtColor()
            graphic.drawString(element.part.text, position.x, position.y)
        }

        graphic.dispose()

        val pixelMap = JvmImageFactory.createPixelMapByImage(image, "", JvmImageFactory.ImageFormat(true, true))

        // The quad is placed back at the area's minimum with the rounded-up pixel size, so each
        // texel covers one unit before the transform.
        val positions = Box2f.byDimension(Vector2f(minX, minY), dimensionOf(imageWidth, imageHeight).toVector2f())
        builder.addRect(SimpleMaterial(Texture2D(pixelMap, TextureConfig(useMipMap = false))), positions, Box2f.ONE, transform)

        return true
    }

    /**
     * Builds a new font and new metrics on every call; nothing is cached.
     */
    private fun getFontInfo(reference: FontReference): JvmFontInfo {
        applyHints(tempGraphic)

        // Weights above 500 also set the AWT bold style; the WEIGHT attribute then takes the
        // weight divided by FontWeight.NORMAL's value.
        val awtFontStyle = if (reference.weight.value > 500) Font.BOLD else Font.PLAIN
        val awtFont = Font(reference.name, awtFontStyle, reference.size)
            .deriveFont(mapOf(TextAttribute.WEIGHT to reference.weight.value.toFloat() / FontWeight.NORMAL.value))
        val awtMetrics = tempGraphic.getFontMetrics(awtFont)
        // Measured on the sample string A with the scratch graphic, so the result depends on the
        // hints applied above.
        val lineMetrics = awtMetrics.getLineMetrics("A", tempGraphic)
        return JvmFontInfo(
            reference,
            awtFont,
            awtMetrics,
            FontMetrics(lineMetrics.ascent, lineMetrics.descent, lineMetrics.leading)
        )
    }

    /**
     * Anti-aliasing and bicubic interpolation are only switched on here, never off, so on the
     * reused scratch graphic they stay on once set; fractional metrics are set either way.
     */
    private fun applyHints(graphic: Graphics2D): Graphics2D {
        if (TextRenderConfig.useAntiAlias) {
            graphic.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        }

        if (TextRenderConfig.useBicubicInterpolation) {
            graphic.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
        }

        when (TextRenderConfig.useSubpixelRender) {
            true -> graphic.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON)
            false -> graphic.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF)
        }
        return graphic
    }

    private fun RgbaColor4f.toAwtColor(): Color {
        val rgba = toColor4b()
        // The and 0xFF mask keeps the low eight bits, so every channel stays in AWT's 0 to 255
        // range.
        return Color(rgba.red.toInt() and 0xFF, rgba.green.toInt() and 0xFF, rgba.blue.toInt() and 0xFF, rgba.alpha.toInt() and 0xFF)
    }
}
