/*
 * Copies pixel rows between pixel maps and fills rectangles with one color, optionally blending
 * each pixel over what is already there. drawImage and fillColor walk their area one row at a time
 * and pass each row to an overloaded blitRow, which clips the span to the image bounds before it
 * writes. Unblended copies move raw bytes, four per pixel. Blending goes pixel by pixel through
 * blend and needs Rgba8PixelMap images.
 */
package ru.fenrador.multiplatform.util

import ru.fenrador.math.color.Color
import ru.fenrador.math.color.rgba.RgbaColor4b
import ru.fenrador.math.color.rgba.RgbaColor4f
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.math.vector.vectorOf
import ru.fenrador.misc.max
import ru.fenrador.renderer.pixel_map.DirectAccessPixelMap
import ru.fenrador.renderer.pixel_map.PixelMap
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap

object PixelMapDrawer {
	/**
	 * Byte stride of one pixel, used to turn pixel indices into byte offsets on the raw copy path.
	 */
	val bytesPerPixel = 4

	fun drawImage(
		receiverImage: DirectAccessPixelMap<*, *>,
		receiverPosition: Vector2i,
		sourceImage: DirectAccessPixelMap<*, *>,
		sourcePosition: Vector2i,
		areaSize: Vector2i,
		alphaBlending: Boolean
	) {
		// Rows outside either image are dropped inside blitRow, so the loop has no bounds checks
		// of its own; an areaSize.y of zero or less draws nothing.
		for (y in 0 until areaSize.y) {
			val targetOffset = Vector2i(0, y)
			val sourceOffset = sourcePosition + targetOffset

			blitRow(receiverImage, receiverPosition + targetOffset, sourceImage, sourceOffset, areaSize.x, alphaBlending)
		}
	}

	fun fillColor(
		receiverImage: PixelMap,
		receiverPosition: Vector2i,
		sourceColor: Color,
		receiverSize: Vector2i,
		alphaBlending: Boolean
	) {
		for (y in 0 until receiverSize.y) {
			val targetOffset = Vector2i(0, y)

			// The color is converted to 8-bit RGBA once per row, and each row is clipped by the
			// color overload of blitRow.
			blitRow(receiverImage, receiverPosition + targetOffset, sourceColor.toRGBA().toColor4b(), receiverSize.x, alphaBlending)
		}
	}

	/**
	 * Clipping works by recursion: each check trims the width, and moves both starts by as much
	 * when one starts outside its image, then calls again. The copy below runs only once the span
	 * lies fully inside both images, and a zero or negative width ends the call.
	 */
	fun blitRow(
		receiverImage: DirectAccessPixelMap<*, *>,
		receiverPosition: Vector2i,
		sourceImage: DirectAccessPixelMap<*, *>,
		sourcePosition: Vector2i,
		width: Int,
		alphaBlending: Boolean
	) {
		if (width <= 0) return
		if (sourcePosition.y < 0 || sourcePosition.y >= sourceImage.height) return
		if (receiverPosition.y < 0 || receiverPosition.y >= receiverImage.height) return

		// Example: sourcePosition.x = -3 with width 10 becomes source x 0, receiver x moved right
		// by 3, and width 7.
		if (sourcePosition.x < 0) {
			val offset = -sourcePosition.x
			blitRow(receiverImage, receiverPosition + Vector2i(offset, 0), sourceImage, Vector2i(0, sourcePosition.y), width - offset, alphaBlending)
			return
		}

		if (sourcePosition.x + width > sourceImage.width) {
			val widthNext = sourceImage.width - sourcePosition.x
			blitRow(receiverImage, receiverPosition, sourceImage, sourcePosition, widthNext, alphaBlending)
			return
		}

		if (receiverPosition.x < 0) {
			val offset = -receiverPosition.x
			blitRow(receiverImage, Vector2i(0, receiverPosition.y), sourceImage, sourcePosition + Vector2i(offset, 0), width - offset, alphaBlending)
			return
		}

		if (receiverPosition.x + width > receiverImage.width) {
			val widthNext = receiverImage.width - receiverPosition.x
			blitRow(receiverImage, receiverPosition, sourceImage, sourcePosition, widthNext, alphaBlending)
			return
		}

		// Row-major pixel index, x plus y times the image width; it is scaled by bytesPerPixel
		// below to address the byte array.
		val sourceColorOffset = sourcePosition.x + sourcePosition.y * sourceImage.width

		val sourceOffset = bytesPerPixel * sourceColorOffset
		val sourceLength = bytesPerPixel * width

		val sourceBytes = sourceImage.byteArray.data.sliceArray(sourceOffset until sourceOffset + sourceLength)

		val receiverColorOffset = receiverPosition.x + receiverPosition.y * receiverImage.width

		if (alphaBlending) {
			// Blending reads and writes whole pixels, so both maps must be Rgba8PixelMap;
			// otherwise the row is left untouched.
			val sourceMap = sourceImage as? Rgba8PixelMap ?: return
			val receiverMap = receiverImage as? Rgba8PixelMap ?: return

			for (i in 0 until width) {
				val sourceColor = sourceMap[sourcePosition + vectorOf(i, 0)]
				val receiverColor = receiverMap[receiverPosition + vectorOf(i, 0)]
				val outputColor = blend(receiverColor, sourceColor)
				receiverMap[receiverPosition + vectorOf(i, 0)] = outputColor
			}

		} else {
			val receiverOffset = bytesPerPixel * receiverColorOffset

			// The unblended path overwrites the destination bytes, alpha included.
			sourceBytes.copyInto(receiverImage.byteArray.data, receiverOffset, 0, sourceLength)
		}
	}


	fun blitRow(
		targetImage: PixelMap,
		targetPosition: Vector2i,
		sourceColor: RgbaColor4b,
		width: Int,
		alphaBlending: Boolean
	) {
		if (width <= 0) return
		if (targetPosition.y < 0 || targetPosition.y >= targetImage.height) return

		// Clipping works as in the image overload but only against the target: a span at x = -2
		// with width 5 becomes x 0 with width 3.
		if (targetPosition.x < 0) {
			val offset = -targetPosition.x
			blitRow(targetImage, Vector2i(0, targetPosition.y), sourceColor, width - offset, alphaBlending)
			return
		}

		if (targetPosition.x + width > targetImage.width) {
			val widthNext = targetImage.width - targetPosition.x
			blitRow(targetImage, targetPosition, sourceColor, widthNext, alphaBlending)
			return
		}

		// A target that is not an Rgba8PixelMap is skipped without any write.
		val rgbaMap = targetImage as? Rgba8PixelMap ?: return

		for (pixelOffset in 0 until width) {
			val position = targetPosition + Vector2i(pixelOffset, 0)
			rgbaMap[position] = if (alphaBlending) blend(rgbaMap[position], sourceColor) else sourceColor
		}
	}

	fun blend(lastValue: RgbaColor4b, nextValue: RgbaColor4b): RgbaColor4b {
		val last = lastValue.toColor4f()
		val next = nextValue.toColor4f()

		// Mixes by the new color's alpha. At alpha 0.25, 75% of the old red is kept and 25% of the
		// new is added, so an old red of 1.0 under a new red of 0.0 gives 0.75. The output alpha
		// is the larger of the two.
		val lastWeight = 1f - next.alpha
		val nextWeight = next.alpha

		val output = RgbaColor4f(
			last.red * lastWeight + next.red * nextWeight,
			last.green * lastWeight + next.green * nextWeight,
			last.blue * lastWeight + next.blue * nextWeight,
			max(last.alpha, next.alpha)
		)
		return output.toColor4b()
	}
}
