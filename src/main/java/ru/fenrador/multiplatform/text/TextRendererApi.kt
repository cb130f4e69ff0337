/*
 * Declares the public text operations: font metrics, layout of text blocks into a TextScheme, and
 * drawing. The scheme returned by getTextScheme is the input to the three drawing calls, which
 * either return a standalone graphic or write into an existing builder under a transform.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.math.vector.float32.Vector2f
import ru.fenrador.multiplatform.font.FontMetrics
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.text.impl.TextScheme
import ru.fenrador.multiplatform.text.impl.TextView
import ru.fenrador.renderer.misc.AlignMode
import ru.fenrador.renderer.vector.VectorGraphic2D
import ru.fenrador.renderer.vector.builder.VectorGraphicBuilder2D

interface TextRendererApi {

	fun getFontMetrics(font: FontReference): FontMetrics

	/**
	 * The default area is unbounded on both axes, so the size limit never applies unless an area
	 * is passed, and alignment defaults to the left top corner.
	 */
	fun getTextScheme(
		blocks: List<TextView>,
		availableArea: Vector2f = Vector2f(Float.POSITIVE_INFINITY),
		alignMode: AlignMode = AlignMode.LEFT_TOP
	): TextScheme

	fun getTextGraphic(scheme: TextScheme): VectorGraphic2D

	fun getTextMetricGraphic(scheme: TextScheme): VectorGraphic2D

	fun buildTextGraphic(builder: VectorGraphicBuilder2D, scheme: TextScheme, transform: Matrix3f)
}
