/*
 * Tests text layout from textRenderer.getTextScheme: wrapping, line breaks with line heights
 * across fonts, right-to-left mirroring and alignment. It also tests metrics, splitting text into
 * groups and parts, and two direction checks that disagree on mixed text. Expected positions come
 * from JvmTextGraphicProcessor's own widths and the font metrics, not fixed numbers, so they hold
 * for whatever font AWT gives for Serif.
 */
package ru.fenrador.multiplatform

import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import ru.fenrador.math.axis_aligned.dimensionOf
import ru.fenrador.math.color.Color
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.text.JvmTextGraphicProcessor
import ru.fenrador.multiplatform.text.StringMetrics
import ru.fenrador.multiplatform.text.impl.TextDirectionSolver
import ru.fenrador.multiplatform.text.impl.TextPart
import ru.fenrador.multiplatform.text.impl.TextProcessor
import ru.fenrador.multiplatform.text.impl.TextView
import ru.fenrador.multiplatform.text.textRenderer
import ru.fenrador.renderer.misc.AlignMode

class TextLayoutTest {
    private val font = FontReference("Serif", 20)
    private val big = FontReference("Serif", 40)

    private fun width(text: String, reference: FontReference = font) = JvmTextGraphicProcessor.getStringMetrics(reference, text).size.width

    /**
     * A line's height is the largest ascent plus the largest descent plus the largest leading
     * among its fonts, each maximum taken on its own.
     */
    private fun lineHeight(vararg fonts: FontReference) = fonts.map { textRenderer.getFontMetrics(it) }
        .let { list -> list.maxOf { it.ascent } + list.maxOf { it.descent } + list.maxOf { it.leading } }

    /**
     * Gives each element as its text and top-left corner.
     */
    private fun corners(text: String, area: Vector2f) = textRenderer.getTextScheme(listOf(TextView(text, font, Color.WHITE)), area)
        .elements.map { it.part.text to it.textArea.min }

    @Test
    fun `wraps words past the width but never at whitespace`() {
        val spaces = "     "
        // The area is exactly as wide as "aaa": the spaces stay on the first line past the width,
        // and "bbb" starts the next line at one line height.
        val scheme = corners("aaa${spaces}bbb", Vector2f(width("aaa"), Float.POSITIVE_INFINITY))
        assertEquals(
            listOf("aaa" to Vector2f.ZERO, spaces to Vector2f(width("aaa"), 0f), "bbb" to Vector2f(0f, lineHeight(font))),
            scheme
        )
    }

    @Test
    fun `a line end always breaks, the line taking its height from its largest font`() {
        val scheme = textRenderer.getTextScheme(listOf(TextView("a", font, Color.WHITE), TextView("b\nc", big, Color.WHITE)))
        val tops = scheme.elements.associate { it.part.text to it.textArea.min.y }
        val ascent = { reference: FontReference -> textRenderer.getFontMetrics(reference).ascent }

        // "a" and "b" share a baseline, so the smaller "a" sits lower by the difference of the two
        // ascents, while "b" touches the top.
        assertEquals(ascent(big) - ascent(font), tops["a"])
        assertEquals(0f, tops["b"])
        // "c" starts below a line whose height takes in both fonts.
        assertEquals(lineHeight(font, big), tops["c"])
        // elements[1] is "b", placed right after "a".
        assertEquals(width("a"), scheme.elements[1].textArea.min.x)
    }

    @Test
    fun `a right-to-left line is mirrored`() {
        // The width is infinite, so the line never wraps.
        val scheme = corners("שלום עולם", Vector2f(Float.POSITIVE_INFINITY))
        assertEquals(listOf("שלום", " ", "עולם"), scheme.map { it.first })
        val full = width("שלום עולם")
        // Mirrored, the first word ends at the right edge, at full minus its width; the space
        // starts where the last word ends; the last word starts at 0.
        assertEquals(listOf(full - width("שלום"), width("עולם"), 0f), scheme.map { it.second.x })
    }

    @Test
    fun `alignment moves the scheme, and is part of the cache key`() {
        val blocks = listOf(TextView("ab cd", font, Color.WHITE))
        val area = Vector2f(301f, 203f)
        val leftTop = textRenderer.getTextScheme(blocks, area, AlignMode.LEFT_TOP)
        val centered = textRenderer.getTextScheme(blocks, area, AlignMode.CENTER)

        // The two schemes differ, so a scheme laid out for one alignment is not returned for the
        // other.
        assertNotEquals(leftTop, centered)
        // The centred elements are the left-top ones moved by the CENTER offset and rounded, with
        // sizes unchanged.
        val offset = AlignMode.CENTER.getPosition(area, leftTop.summaryArea.value.dimension)
        assertEquals(leftTop.elements.map { (it.textArea.min + offset).round() }, centered.elements.map { it.textArea.min })
        assertEquals(leftTop.elements.map { it.textArea.dimension }, centered.elements.map { it.textArea.dimension })

        // Centring against an infinite area throws rather than giving positions.
        assertFailsWith<Exception> { textRenderer.getTextScheme(blocks, Vector2f(Float.POSITIVE_INFINITY), AlignMode.CENTER) }
    }

    @Test
    fun `font and string metrics`() {
        val metrics = textRenderer.getFontMetrics(font)
        assertTrue(metrics.ascent > 0 && metrics.descent > 0)
        assertEquals(metrics.ascent + metrics.descent + metrics.leading, metrics.lineHeight)

        val widths = listOf(3f, 5f, 2f)
        // Widths 3, 5, 2 at height 7 give a total of 10x7; each character's offset is the sum of
        // the widths before it: 0, 3, 8.
        assertEquals(StringMetrics(dimensionOf(10f, 7f), listOf(0f, 3f, 8f)), StringMetrics.calculate("abc", { widths[it] }, 7f))
        assertEquals(width("a") + width("b"), width("ab"))
    }

    @Test
    fun `splits by groups and parts on line breaks, spaces and Asian punctuation`() {
        // "\r\n" and a lone "\r" each become one "\n" group, and spaces split words into separate
        // groups.
        assertEquals(listOf("a", " ", "b", "\n", "c", "\n", "d"), TextProcessor.splitByGroups("a b\r\nc\rd"))
        // Chinese punctuation marks form groups of their own.
        assertEquals(listOf("你好", "。", "世界", "，"), TextProcessor.splitByGroups("你好。世界，"))

        // Runs of spaces stay together, and "\r\n" is kept as written, apart from the next "\n".
        // Whitespace and line breaks get true as the second argument, and only line breaks as the
        // third. "c。" stays one part, unlike in splitByGroups.
        assertEquals(
            listOf(
                TextPart("  ", true, false), TextPart("a", false, false), TextPart(" ", true, false),
                TextPart("b", false, false), TextPart("\r\n", true, true), TextPart("\n", true, true), TextPart("c。", false, false),
            ),
            TextProcessor.splitByParts("  a b\r\n\nc。")
        )
    }

    @Test
    fun `direction is the first strong letter for AWT and any right-to-left letter for the solver`() {
        // AWT goes by the first strong letter: Latin "abc" comes before the Hebrew, Arabic comes
        // before "abc", and digits with punctuation alone count as left-to-right.
        assertTrue(JvmTextGraphicProcessor.isLeftToRight("12 abc שלום"))
        assertEquals(false, JvmTextGraphicProcessor.isLeftToRight("12 مرحبا abc"))
        assertTrue(JvmTextGraphicProcessor.isLeftToRight("123 !"))

        // The solver returns false as soon as the text has any right-to-left letter, wherever it
        // stands.
        assertEquals(false, TextDirectionSolver.isLeftToRight("12 abc שלום"))
        assertEquals(false, TextDirectionSolver.isLeftToRight("مرحبا"))
        assertTrue(TextDirectionSolver.isLeftToRight("abc 123"))
    }
}
