/*
 * Declares the platform back end that text rendering relies on: it draws a laid-out scheme into a
 * vector builder, measures strings and fonts, and decides text direction. Direction defaults to
 * TextDirectionSolver unless an implementation overrides it.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.math.quad_matrix.float32.Matrix3f
import ru.fenrador.multiplatform.font.FontMetrics
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.text.impl.TextDirectionSolver
import ru.fenrador.multiplatform.text.impl.TextScheme
import ru.fenrador.renderer.vector.builder.VectorGraphicBuilder2D

interface TextGraphicProcessor {

	/**
	 * @return can draw graphic on provided transform
	 */
	fun create(
		builder: VectorGraphicBuilder2D, scheme: TextScheme, transform: Matrix3f
	): Boolean

	fun getStringMetrics(font: FontReference, line: String): StringMetrics
	fun getFontMetrics(font: FontReference): FontMetrics

	fun isLeftToRight(line: String): Boolean {
		return TextDirectionSolver.isLeftToRight(line)
	}
}
