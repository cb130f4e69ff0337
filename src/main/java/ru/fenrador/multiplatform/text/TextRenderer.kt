/*
 * Lays out text and turns the result into graphics for either a Renderer2D or a
 * VectorGraphicBuilder2D. Every string or position overload ends up in the List<TextView> variant
 * of its family. That variant computes a TextScheme with textRenderer.getTextScheme and hands it
 * to the scheme variant, which fetches the prepared graphics. The scheme is returned so a caller
 * can draw it again without repeating layout. Only the Renderer2D path can also show metrics.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.math.color.Color
import ru.fenrador.math.color.rgba.RgbaColor4f
import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.PlatformMisc
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.text.impl.TextScheme
import ru.fenrador.multiplatform.text.impl.TextView
import ru.fenrador.renderer.Renderer2D
import ru.fenrador.renderer.vector.builder.VectorGraphicBuilder2D

/**
 * Draws an already computed scheme without running layout again. The metrics graphic is issued
 * before the text graphic, so the text comes after it. With both flags false, nothing is drawn.
 */
fun Renderer2D.drawText(
    scheme: TextScheme,
    transform: Matrix3f = Matrix3f.IDENTITY,
    showText: Boolean = true,
    showMetrics:Boolean = false,
) {
    if (showMetrics) {
        draw(textRenderer.getTextMetricGraphic(scheme), transform)
    }

    if (showText) {
        draw(textRenderer.getTextGraphic(scheme), transform)
    }
}

fun Renderer2D.drawText(
    text: String,
    transform: Matrix3f,
    reference: FontReference = PlatformMisc.defaultFont,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
    color: Color = Color.WHITE,
    backgroundColor: Color? = null,
    showText: Boolean = true,
    showMetrics:Boolean = false,
) : TextScheme {
    // Wraps the string in a single TextView block, so the whole string shares one font, colour and
    // background.
    return drawText(listOf(TextView(text, reference, color, backgroundColor)), transform, availableArea, showText, showMetrics)
}

fun Renderer2D.drawText(
    text: String,
    position: Vector2f,
    reference: FontReference = PlatformMisc.defaultFont,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
    color: Color = Color.WHITE,
    backgroundColor: RgbaColor4f? = null,
    showText: Boolean = true,
    showMetrics:Boolean = false,
) : TextScheme {
    // Turns the position into a pure translation; for example, (10, 20) becomes translate(10, 20).
    // Rotation or scale needs the Matrix3f overload.
    return drawText(text, Matrix3f.translate(position.x, position.y), reference, availableArea, color, backgroundColor, showText, showMetrics)
}

fun Renderer2D.drawText(
    text: String,
    x: Float,
    y: Float,
    reference: FontReference = PlatformMisc.defaultFont,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
    color: Color = Color.WHITE,
    backgroundColor: RgbaColor4f? = null,
    showText: Boolean = true,
    showMetrics:Boolean = false,
) : TextScheme {
    return drawText(text, Matrix3f.translate(x, y), reference, availableArea, color, backgroundColor, showText, showMetrics)
}

fun Renderer2D.drawText(
    blocks: List<TextView>,
    transform: Matrix3f,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
    showText: Boolean = true,
    showMetrics:Boolean = false,
) : TextScheme {
    // Layout happens here, before any drawing. The default area is infinite on both axes, so it
    // sets no size bound.
    val scheme = textRenderer.getTextScheme(blocks, availableArea)
    drawText(scheme, transform, showText, showMetrics)
    // Returning the scheme lets the caller redraw it through the scheme overload and skip this
    // layout step.
    return scheme
}

fun VectorGraphicBuilder2D.addText(
    scheme: TextScheme,
    transform: Matrix3f = Matrix3f.IDENTITY,
) {
    // Only the text shapes are added here; the builder path offers no metrics option. The
    // transform is applied to those shapes as they are added.
    add(textRenderer.getTextGraphic(scheme).shapes, transform)
}

fun VectorGraphicBuilder2D.addText(
    blocks: List<TextView>,
    transform: Matrix3f,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
) : TextScheme {
    // Same layout step as the Renderer2D path, so both families lay out the same blocks in the
    // same way.
    val scheme = textRenderer.getTextScheme(blocks, availableArea)
    addText(scheme, transform)
    return scheme
}

fun VectorGraphicBuilder2D.addText(
    text: String,
    transform: Matrix3f,
    reference: FontReference = PlatformMisc.defaultFont,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
    color: Color = Color.WHITE,
    backgroundColor: Color? = null,
) : TextScheme{
    // A single block again, matching the Renderer2D string overload.
    return addText(listOf(TextView(text, reference, color, backgroundColor)), transform, availableArea)
}

fun VectorGraphicBuilder2D.addText(
    text: String,
    position: Vector2f,
    reference: FontReference = PlatformMisc.defaultFont,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
    color: Color = Color.WHITE,
    backgroundColor: RgbaColor4f? = null,
) : TextScheme{
    return addText(text, Matrix3f.translate(position.x, position.y), reference, availableArea, color, backgroundColor)
}

fun VectorGraphicBuilder2D.addText(
    text: String,
    x: Float,
    y: Float,
    reference: FontReference = PlatformMisc.defaultFont,
    availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
    color: Color = Color.WHITE,
    backgroundColor: RgbaColor4f? = null,
) : TextScheme {
    // The x and y become a translation, just as the Vector2f overload does.
    return addText(text, Matrix3f.translate(x, y), reference, availableArea, color, backgroundColor)
}
