/*
 * Converts between 8-bit RGB or RGBA pixel maps and AWT BufferedImages backed by interleaved sRGB
 * byte rasters. createImage builds an empty image for a format, and createImageByPixelMap copies a
 * map's bytes into that image's backing array. createPixelMapByImage goes the other way: it reads
 * the backing array, but first redraws the source into a fresh image when the source's color model
 * or raster layout differs from the one createImage would build.
 */
package ru.fenrador.multiplatform.loader

import java.awt.AlphaComposite
import java.awt.Transparency
import java.awt.color.ColorSpace
import java.awt.image.BufferedImage
import java.awt.image.ComponentColorModel
import java.awt.image.ComponentSampleModel
import java.awt.image.DataBuffer
import java.awt.image.DataBufferByte
import java.awt.image.Raster
import java.awt.image.WritableRaster
import ru.fenrador.math.array.uint8.UByteArray3D
import ru.fenrador.math.axis_aligned.int32.Dimension2i
import ru.fenrador.math.vector.int32.Vector3i
import ru.fenrador.multiplatform.put
import ru.fenrador.renderer.pixel_map.DirectAccessPixelMap
import ru.fenrador.renderer.pixel_map.PixelMap
import ru.fenrador.renderer.pixel_map.Rgb8PixelMap
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap

internal object JvmImageFactory {

    /**
     * hasAlpha selects 4 or 3 bytes per pixel, and isAlphaPremultiplied is passed to both the
     * color model and the BufferedImage.
     */
    data class ImageFormat(val hasAlpha: Boolean, val isAlphaPremultiplied: Boolean)

    private fun createColorModel(format: ImageFormat): ComponentColorModel {
        return ComponentColorModel(
            ColorSpace.getInstance(ColorSpace.CS_sRGB),
            format.hasAlpha,
            format.isAlphaPremultiplied,
            if (format.hasAlpha) Transparency.TRANSLUCENT else Transparency.OPAQUE,
            DataBuffer.TYPE_BYTE
        )
    }

    private fun createRaster(format: ImageFormat, size: Dimension2i): WritableRaster {
        val channelsAmount = if (format.hasAlpha) 4 else 3
        val channelOffsets = if (format.hasAlpha) intArrayOf(0, 1, 2, 3) else intArrayOf(0, 1, 2)

        // Pixels are interleaved. For a 10-pixel-wide RGBA image the scanline stride is 40 bytes,
        // the pixel stride is 4, and the band offsets 0..3 put R, G, B, A in that order within
        // each pixel.
        return Raster.createInterleavedRaster(
            DataBuffer.TYPE_BYTE, size.width, size.height, size.width * channelsAmount, channelsAmount, channelOffsets, null
        )
    }

    private fun compatibleFormat(image: BufferedImage, format: ImageFormat): Boolean {

        // The image's model is compared with one built fresh for the format, so any other color
        // space, alpha setting or transfer type causes a redraw.
        if (image.colorModel != createColorModel(format)) {
            return false
        }
        if (!compatibleRaster(image.raster, format, image.dimension)) {
            return false
        }
        return true
    }

    /**
     * Element type, size, band count and band order are compared here.
     */
    private fun compatibleRaster(actual: Raster, expectedFormat: ImageFormat, expectedSize: Dimension2i): Boolean {
        val channelsAmount = if (expectedFormat.hasAlpha) 4 else 3
        val channelOffsets = if (expectedFormat.hasAlpha) intArrayOf(0, 1, 2, 3) else intArrayOf(0, 1, 2)

        if (actual.dataBuffer.dataType != DataBuffer.TYPE_BYTE) return false
        if (actual.width != expectedSize.width) return false
        if (actual.height != expectedSize.height) return false
        if (actual.numBands != channelsAmount) return false
        // A sample model that is not a ComponentSampleModel gives null offsets, and contentEquals
        // then returns false.
        if (!(actual.sampleModel as? ComponentSampleModel)?.bandOffsets.contentEquals(channelOffsets)) return false

        return true
    }

    fun createImage(size: Dimension2i, format: ImageFormat): BufferedImage {
        val colorModel = createColorModel(format)
        val raster = createRaster(format, size)
        return BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied, null)
    }

    fun createImageByPixelMap(pixelMap: DirectAccessPixelMap<*,*>, format: ImageFormat): BufferedImage {
        val image = createImage(pixelMap.dimension.toDimension2i(), format)
        val imageBytes = image.rawBytes()
        val sourceByteBuffer = pixelMap.byteArray

        // The sizes must match byte for byte. A 2x2 RGBA format needs 16 bytes, so a 2x2 RGB map
        // with 12 bytes throws here.
        if (imageBytes.size != sourceByteBuffer.size) throw Exception("Invalid PixelMap size")
        imageBytes.put(sourceByteBuffer.data.toByteArray(), 0)

        return image
    }

    fun createPixelMapByImage(image: BufferedImage, name:String, format: ImageFormat): PixelMap {

        val compatibleImage = if (compatibleFormat(image, format)) {
            image
        } else {
            val redrawnImage = createImage(image.dimension, format)
            redrawnImage.createGraphics().run {
                try {
                    // Src replaces the destination pixels instead of blending, so source alpha is
                    // stored as it is rather than composited over the empty image.
                    composite = AlphaComposite.Src
                    drawImage(image, 0, 0, null)
                } finally {
                    // The graphics context is released even if drawing throws.
                    dispose()
                }
            }
            redrawnImage
        }

        val imageBytes = compatibleImage.rawBytes()

        return if (format.hasAlpha) {
            // The bytes are copied so the map never shares storage with the image. This matters
            // when the caller's own image was compatible and used directly.
            Rgba8PixelMap(UByteArray3D(imageBytes.copyOf().asUByteArray(), Vector3i(image.width, image.height, 4)), name)
        } else {
            Rgb8PixelMap(UByteArray3D(imageBytes.copyOf().asUByteArray(), Vector3i(image.width, image.height, 3)), name)
        }
    }


    fun BufferedImage.rawBytesOrNull(): ByteArray? {
        // Returns null when the raster is not backed by a DataBufferByte, such as an int-packed
        // image.
        return (raster.dataBuffer as? DataBufferByte)?.data
    }

    fun BufferedImage.rawBytes(): ByteArray {
        return rawBytesOrNull() ?: throw Exception("Can't get bytes from ${raster.dataBuffer.javaClass.simpleName}")
    }

    val BufferedImage.dimension: Dimension2i
        get() = Dimension2i(width, height)
}
