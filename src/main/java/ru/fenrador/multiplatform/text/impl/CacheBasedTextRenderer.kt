/*
 * Lays out lists of styled text views into positioned line elements and turns those layouts into
 * vector graphics, caching each stage in an LRU cache. getTextScheme looks up a scheme by views,
 * area and align mode. On a miss it walks every part of every view, breaks lines by width or
 * line-end parts, mirrors right-to-left lines and then applies alignment. getTextGraphic and
 * getTextMetricGraphic take a finished scheme and cache one graphic per scheme: background boxes
 * plus glyphs, or coloured bands showing font metric ranges. Measuring, direction detection and
 * glyph drawing are all left to the TextGraphicProcessor.
 */
package ru.fenrador.multiplatform.text.impl

import kotlin.math.max
import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.collection.LRUCache
import ru.fenrador.math.color.Color
import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.font.FontMetrics
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.text.StringMetrics
import ru.fenrador.multiplatform.text.TextGraphicProcessor
import ru.fenrador.multiplatform.text.TextRenderConfig
import ru.fenrador.multiplatform.text.TextRendererApi
import ru.fenrador.renderer.material.SimpleMaterial
import ru.fenrador.renderer.misc.AlignMode
import ru.fenrador.renderer.vector.VectorGraphic2D
import ru.fenrador.renderer.vector.VectorShape2D
import ru.fenrador.renderer.vector.builder.VectorGraphicBuilder2D
import ru.fenrador.renderer.vector.builder.VertexDataBuilder
import ru.fenrador.renderer.vector.vertex.VectorFormat
import ru.fenrador.renderer.vector.vertex.VertexAttributes

class CacheBasedTextRenderer(val processor: TextGraphicProcessor) : TextRendererApi {
    /**
     * Schemes are cached by GraphicKey, so a repeated request with equal views, area and align
     * mode reuses the earlier layout. The two graphic caches are keyed by the scheme itself.
     */
    private val lineListCache = LRUCache<GraphicKey, TextScheme>(200)
    private val textGraphicCache = LRUCache<TextScheme, VectorGraphic2D>(200)
    private val metricsGraphicCache = LRUCache<TextScheme, VectorGraphic2D>(100)

    override fun getFontMetrics(font: FontReference): FontMetrics {
        return processor.getFontMetrics(font)
    }

    override fun getTextGraphic(scheme: TextScheme): VectorGraphic2D {
        return textGraphicCache.getOrPut(scheme) {
            // Background shapes come first in the sum, then the glyph graphic built with an
            // identity transform, so glyphs use the scheme's own coordinates.
            createBackgroundGraphic(scheme) + VectorGraphicBuilder2D.build {
                buildTextGraphic(this, scheme, Matrix3f.IDENTITY)
            }
        }
    }

    /**
     * Draws into the caller's builder with the caller's transform and does no caching, unlike
     * getTextGraphic.
     */
    override fun buildTextGraphic(builder: VectorGraphicBuilder2D, scheme: TextScheme, transform: Matrix3f) {
        processor.create(builder, scheme, transform)
    }

    private fun createBackgroundGraphic(scheme: TextScheme): VectorGraphic2D {
        // Elements with no background add nothing, so a scheme without backgrounds yields an empty
        // graphic here.
        val list = scheme.elements.mapNotNull {
            it.background?.let { background ->
                VectorShape2D(
                    SimpleMaterial(background),
                    VertexDataBuilder.build(VertexAttributes(VectorFormat.VECTOR_2D)) {
                        addBox2f(it.textArea)
                    })
            }
        }

        return VectorGraphic2D(list)
    }

    override fun getTextMetricGraphic(scheme: TextScheme): VectorGraphic2D {
        return metricsGraphicCache.getOrPut(scheme) { createMetrics(scheme) }
    }

    override fun getTextScheme(blocks: List<TextView>, availableArea: Vector2f, alignMode: AlignMode): TextScheme {
        val key = GraphicKey(blocks, availableArea, alignMode)
        return lineListCache.getOrPut(key) {
            createTextScheme(blocks, availableArea, alignMode)
        }
    }

    private fun createTextScheme(viewList: List<TextView>, availableArea: Vector2f, alignMode: AlignMode): TextScheme {
        // Holds the x reached on the current line, the top y of that line, and the largest ascent,
        // descent and leading seen on it.
        var cursor = Cursor(0f, 0f, 0f, 0f, 0f)

        val lineBuffer = mutableListOf<TextPartInfo>()
        val lineList = mutableListOf<TextSchemeElement>()

        viewList.forEach { view ->
            val font = view.font
            val fontMetrics = processor.getFontMetrics(font)
            val partList = TextProcessor.splitByParts(view.text)

            partList.forEach { part ->
                val stringMetrics = processor.getStringMetrics(font, part.text)
                val stringWidth = stringMetrics.size.width

                // Whitespace never forces a wrap. With a width of 100, a cursor at 80 and a
                // 30-wide word, 110 > 100 starts a new line. A part that is wider than the area on
                // its own still lands at x 0 and overflows.
                val needNextLine = (!part.isWhitespace && cursor.xOffset + stringWidth > availableArea.x) || part.isLineEnd

                if (needNextLine) {
                    callDrawLine(lineBuffer, lineList, cursor)

                    // With a largest ascent of 12, descent of 4 and leading of 2, the next line
                    // starts 18 lower. A wrap on an empty line adds 0 and draws nothing.
                    val lineHeight = cursor.maxAscent + cursor.maxDescent + cursor.maxLeading
                    cursor = Cursor(0f, cursor.yOffset + lineHeight, 0f, 0f, 0f)
                }

                // The part that triggered the break, including a line-end part, is placed at the
                // start of the new line.
                lineBuffer += TextPartInfo(view, part, cursor.xOffset, fontMetrics, stringMetrics)

                cursor = cursor.copy(
                    xOffset = cursor.xOffset + stringWidth,
                    maxAscent = max(cursor.maxAscent, fontMetrics.ascent),
                    maxDescent = max(cursor.maxDescent, fontMetrics.descent),
                    maxLeading = max(cursor.maxLeading, fontMetrics.leading),
                )


            }
        }
        // Flushes the last line, which no wrap has emitted.
        callDrawLine(lineBuffer, lineList, cursor)

        val scheme = TextScheme(lineList)
        return applyAlign(scheme, availableArea, alignMode)
    }

    private fun callDrawLine(
        lineBuffer: MutableList<TextPartInfo>, lineList: MutableList<TextSchemeElement>, cursor: Cursor
    ) {
        // A single part that is not left-to-right mirrors the whole line.
        var leftToRightDirection = true
        lineBuffer.forEach {
            if (!processor.isLeftToRight(it.part.text)) {
                leftToRightDirection = false
            }

        }
        val lineElementList = generateLineElements(cursor, lineBuffer, leftToRightDirection)
        lineList.addAll(lineElementList)

        // The buffer is reused for the next line, so it must be emptied after its elements are
        // copied out.
        lineBuffer.clear()
    }

    private fun generateLineElements(
        cursor: Cursor,
        buffer: List<TextPartInfo>,
        leftToRightDirection: Boolean,
    ): List<TextSchemeElement> {
        // Happens when a wrap fires before any part was placed on the line.
        if (buffer.isEmpty()) return emptyList()
        // All parts share one baseline at the line top plus the line's largest ascent. Each part's
        // top is that baseline minus its own font ascent, so mixed fonts line up.
        val baseline = cursor.yOffset + cursor.maxAscent

        val fullWidth = buffer.maxOf { it.xOffset + it.stringMetrics.size.width }
        // For mirrored lines, take parts at x 0 with width 30 and at x 30 with width 20, giving a
        // fullWidth of 50. The first part moves to 20 and the second to 0.
        return buffer.map { bufferItem ->
            val leftOffset = if (leftToRightDirection) bufferItem.xOffset else
                fullWidth - bufferItem.xOffset - bufferItem.stringMetrics.size.width

            val leftTop = Vector2f(leftOffset, baseline - bufferItem.fontMetrics.ascent)
            TextSchemeElement(
                bufferItem.part,
                Box2f.byDimension(leftTop, bufferItem.stringMetrics.size.toVector2f()),
                bufferItem.stringMetrics,
                bufferItem.parent.font,
                bufferItem.parent.foreground,
                bufferItem.parent.background
            )
        }
    }


    /**
     * For each element, draws three bands over its full width, starting at the element's top:
     * green from 0 to ascent, red from ascent to textHeight, and blue from textHeight to
     * lineHeight.
     */
    private fun createMetrics(scheme: TextScheme): VectorGraphic2D {
        return VectorGraphicBuilder2D.build {
            scheme.elements.forEach { item ->
                val fontMetrics = processor.getFontMetrics(item.font)
                listOf(
                    Color.GREEN to 0f..fontMetrics.ascent,
                    Color.RED to fontMetrics.ascent..fontMetrics.textHeight,
                    Color.BLUE to fontMetrics.textHeight..fontMetrics.lineHeight,
                ).forEach {
                    val color = it.first
                    val range = it.second

                    val quad = Box2f.byDimension(
                        item.textArea.min + Vector2f(0f, range.start),
                        Vector2f(item.textArea.dimension.x, range.endInclusive - range.start)
                    )

                    add(SimpleMaterial(color, 0.5f)) {
                        addBox2f(quad)
                    }
                }
            }
        }
    }

    private fun applyAlign(scheme: TextScheme, viewportSize: Vector2f, alignMode: AlignMode): TextScheme {
        // Left-top needs no offset, so it skips the viewport check and works with an unbounded
        // area.
        if (alignMode == AlignMode.LEFT_TOP) return scheme
        if (!viewportSize.isFinite()) throw Exception("Invalid viewport")

        val dimension = scheme.summaryArea.value.dimension
        // The offset comes from the viewport size and the size of the whole laid-out text.
        val alignOffset = alignMode.getPosition(viewportSize, dimension)

        // Returns the same scheme instance when nothing moves.
        if (alignOffset == Vector2f.ZERO) return scheme

        val list = scheme.elements.map {
            val last = it.textArea
            var nextCorner = last.min + alignOffset

            // Only the corner is rounded; each box keeps its measured size.
            if (TextRenderConfig.textRoundToPixel) {
                nextCorner = nextCorner.round()
            }

            val nextBox = Box2f.byDimension(nextCorner, last.dimension)
            it.copy(textArea = nextBox)
        }

        return TextScheme(list)
    }

    data class Cursor(
        val xOffset: Float,
        val yOffset: Float,
        val maxAscent: Float,
        val maxDescent: Float,
        val maxLeading: Float,
    )

    /**
     * One measured part with its x within the line, kept until the line's baseline and direction
     * are known.
     */
    data class TextPartInfo(
        val parent: TextView, val part: TextPart, val xOffset: Float, val fontMetrics: FontMetrics, val stringMetrics: StringMetrics
    )

    /**
     * The hash is computed once from the items, area and align mode at construction. Equality
     * still compares all three fields.
     */
    data class GraphicKey(val items: List<TextView>, val availableArea: Vector2f, val alignMode: AlignMode) {
        /**
         * The sum is fixed when the key is created, so a key stays findable only while the list
         * and its views keep the same hashes.
         */
        private val _hashCode = items.hashCode() + availableArea.hashCode() + alignMode.hashCode()

        override fun hashCode(): Int {
            return _hashCode
        }
    }

}
