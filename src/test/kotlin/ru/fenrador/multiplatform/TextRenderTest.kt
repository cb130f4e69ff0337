/*
 * Tests the graphics built from a text scheme. getTextGraphic gives background quads followed by
 * one texture quad, and getTextMetricGraphic gives three bands per element. drawText, addText and
 * buildTextGraphic place those shapes by a transform. The shared scheme has "ab" in white on red
 * and " c" in blue with no background.
 */
package ru.fenrador.multiplatform

import kotlin.math.ceil
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import ru.fenrador.math.axis_aligned.float32.Box2f
import ru.fenrador.math.color.Color
import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.text.addText
import ru.fenrador.multiplatform.text.drawText
import ru.fenrador.multiplatform.text.impl.TextView
import ru.fenrador.multiplatform.text.textRenderer
import ru.fenrador.renderer.Renderer2D
import ru.fenrador.renderer.material.SimpleMaterial
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap
import ru.fenrador.renderer.vector.VectorShape2D
import ru.fenrador.renderer.vector.builder.VectorGraphicBuilder2D

class TextRenderTest {
    private val font = FontReference("Serif", 20)
    /**
     * Only the first view gets a background colour, Color.RED.
     */
    private val scheme = textRenderer.getTextScheme(listOf(TextView("ab", font, Color.WHITE, Color.RED), TextView(" c", font, Color.BLUE)))

    /**
     * The corners run min, (max.x, min.y), max, then (min.x, max.y).
     */
    private fun corners(box: Box2f) = listOf(box.min, Vector2f(box.max.x, box.min.y), box.max, Vector2f(box.min.x, box.max.y))

    @Test
    fun `text graphic is the backgrounds under one texture drawn with AWT`() {
        val shapes = textRenderer.getTextGraphic(scheme).shapes
        // One background for "ab", since " c" has none, then the texture quad.
        assertEquals(2, shapes.size)
        assertEquals(SimpleMaterial(Color.RED), shapes[0].material)
        assertEquals(corners(scheme.elements[0].textArea), shapes[0].positions)

        val texture = assertNotNull(shapes[1].material.texture)
        val map = texture.map as Rgba8PixelMap
        val area = scheme.summaryArea.value
        // The texture quad starts at the scheme area's min and rounds its size up to whole pixels,
        // for example 37.2x23.6 becomes 38x24; its texture coordinates cover the unit square.
        assertEquals(corners(Box2f.byDimension(area.min, Vector2f(ceil(area.dimension.x), ceil(area.dimension.y)))), shapes[1].positions)
        assertEquals(corners(Box2f.ONE), shapes[1].texCoords)
        assertEquals(false, texture.config.useMipMap)

        // Keeps the red and blue bytes of each non-transparent pixel; white glyphs are high in
        // both, blue glyphs are high in blue only.
        val colours = map.byteArray.data.chunked(4).filter { it[3].toInt() != 0 }.map { it[0].toInt() to it[2].toInt() }
        assertTrue(colours.any { it.first > 200 && it.second > 200 } && colours.any { it.first < 50 && it.second > 200 })

        // Empty text gives no shapes at all, not even an empty texture.
        assertEquals(0, textRenderer.getTextGraphic(textRenderer.getTextScheme(listOf(TextView("", font, Color.WHITE)))).shapes.size)
    }

    @Test
    fun `metric graphic gives ascent, descent and leading bands`() {
        val shapes = textRenderer.getTextMetricGraphic(scheme).shapes
        val metrics = textRenderer.getFontMetrics(font)
        // Three bands per element: green for ascent, red for descent, blue for leading, all at
        // half opacity.
        assertEquals(3 * scheme.elements.size, shapes.size)
        assertEquals(listOf(Color.GREEN, Color.RED, Color.BLUE).map { SimpleMaterial(it, 0.5f) }, shapes.take(3).map { it.material })
        val box = scheme.elements[0].textArea
        // The descent band starts at the baseline, the element's top plus its ascent.
        assertEquals(box.min + Vector2f(0f, metrics.ascent), shapes[1].positions[0])
        // The third corner of the leading band lies at the top plus the full line height.
        assertEquals(box.min.y + metrics.lineHeight, shapes[2].positions[2].y)
    }

    @Test
    fun `drawText hands the renderer the graphics at its transform`() {
        val renderer = Renderer2D()
        // With showMetrics on, the metric graphic is drawn before the text graphic.
        val drawn = renderer.drawText("ab", 10f, 20f, font, showMetrics = true)
        assertEquals(textRenderer.getTextScheme(listOf(TextView("ab", font, Color.WHITE))), drawn)
        assertEquals(listOf(textRenderer.getTextMetricGraphic(drawn), textRenderer.getTextGraphic(drawn)), renderer.drawn.map { it.first })
        // The transform for text at (10, 20) maps (1, 2) to (11, 22), a plain translation.
        assertEquals(Vector2f(11f, 22f), renderer.drawn[1].second * Vector2f(1f, 2f))
    }

    @Test
    fun `addText and buildTextGraphic add the text shapes moved by the transform`() {
        val moved = { shape: VectorShape2D -> shape.positions.map { it + Vector2f(5f, 7f) } }
        // The last shape is the texture quad, and buildTextGraphic adds only that, with no
        // backgrounds.
        val textShape = textRenderer.getTextGraphic(scheme).shapes.last()

        val built = VectorGraphicBuilder2D.build { textRenderer.buildTextGraphic(this, scheme, Matrix3f.translate(5f, 7f)) }
        assertEquals(listOf(moved(textShape)), built.shapes.map { it.positions })

        val added = VectorGraphicBuilder2D.build { addText(scheme, Matrix3f.translate(5f, 7f)) }
        // addText with a scheme adds every shape, backgrounds included, moved by the transform.
        assertEquals(textRenderer.getTextGraphic(scheme).shapes.map(moved), added.shapes.map { it.positions })

        // Given a string, addText lays it out in white with no background at the given position.
        val plain = VectorGraphicBuilder2D.build { addText("ab", 5f, 7f, font) }
        val expected = textRenderer.getTextGraphic(textRenderer.getTextScheme(listOf(TextView("ab", font, Color.WHITE)))).shapes.map(moved)
        assertEquals(expected, plain.shapes.map { it.positions })
    }
}
