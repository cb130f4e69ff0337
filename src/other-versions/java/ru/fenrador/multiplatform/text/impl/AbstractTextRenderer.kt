/*
 * Caches packed pixel fonts per font reference and hands layout and drawing to TextLayoutBuilder
 * and TextLayoutRender. Subclasses supply only buildFont, which getPixelFont calls lazily on a
 * cache miss. The font gets the common characters plus those of the enabled languages, is packed,
 * and is reused until TextRenderConfig.actualLanguages changes, which clears the whole cache.
 * drawText chains font lookup, layout and rendering, and returns the layout.
 */
package ru.fenrador.multiplatform.text.impl

import ru.fenrador.math.color.Color
import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.font.localize.CharacterSets
import ru.fenrador.multiplatform.font.localize.Language
import ru.fenrador.multiplatform.font.pixel.PixelFont
import ru.fenrador.multiplatform.font.pixel.PixelFontPacker
import ru.fenrador.multiplatform.text.TextLayout
import ru.fenrador.multiplatform.text.TextRenderConfig
import ru.fenrador.multiplatform.text.TextRendererApi
import ru.fenrador.renderer.Renderer2D

@ExperimentalUnsignedTypes
abstract class AbstractTextRenderer : TextRendererApi {
    private val fontCache: MutableMap<FontReference, PixelFont> = mutableMapOf()
    /**
     * The language list the cached fonts were built for, compared by equality on each lookup.
     */
    private var cacheConfig: List<Language> = TextRenderConfig.actualLanguages

    /**
     * Called at most once per reference for each language configuration; its result is packed
     * before caching.
     */
    abstract fun buildFont(reference: FontReference, chars:Set<Char>) : PixelFont

    override fun getPixelFont(reference: FontReference): PixelFont {
        if (cacheConfig != TextRenderConfig.actualLanguages) {
            /** if user change config - reset cache */
            cacheConfig = TextRenderConfig.actualLanguages
            fontCache.clear()
        }

        return fontCache.getOrPut(reference) {
            // Union of the character sets of enabled languages, with duplicates removed by the
            // set.
            val alphabetChars = CharacterSets.all.filter { cacheConfig.contains(it.language) }.flatMap { it.charSet }.toSet()

            val font = buildFont(reference, CharacterSets.COMMON_CHARACTER_SET + alphabetChars)
            // The packed font, not the raw built one, is what gets cached.
            PixelFontPacker.packFont(font)
        }
    }

    override fun createTextLayout(text: String, areaSize: Vector2f, font: PixelFont): TextLayout {
        return TextLayoutBuilder.layout(text, areaSize, font)
    }

    override fun drawText(renderer: Renderer2D, text: String, reference: FontReference, matrix: Matrix3f, availableArea: Vector2f, color: Color, backgroundColor: Color?): TextLayout {
        val pixelFont = getPixelFont(reference)
        val layout = createTextLayout(text, availableArea, pixelFont)
        TextLayoutRender.drawTextLayout(renderer, matrix, color, layout)
        return layout
    }

    override fun drawTextLayout(renderer: Renderer2D, matrix: Matrix3f, color: Color, layout: TextLayout) {
        TextLayoutRender.drawTextLayout(renderer, matrix, color, layout)
    }

    override fun drawTextLayoutMetrics(renderer: Renderer2D, matrix: Matrix3f, font: PixelFont, layout: TextLayout) {
        TextLayoutRender.drawTextLayoutMetrics(renderer, matrix, font, layout)
    }
}
