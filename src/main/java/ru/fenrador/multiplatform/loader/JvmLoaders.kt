/*
 * The JVM resource loader writes images as PNG, text and bytes to the file system, and reads bytes
 * and images from the classpath through the current thread's context class loader. Every save
 * wraps its work in runCatching and turns any exception into a ResourceCustomSaveError. saveImage
 * returns that error, or null on success, while saveText and saveBytes return a future that is
 * already accepted or rejected. Each load builds an EitherSignal, settles it before returning it,
 * and reports a missing path as ResourceNotFoundLoadError.
 */
package ru.fenrador.multiplatform.loader

import java.io.File
import javax.imageio.ImageIO
import ru.fenrador.renderer.pixel_map.DirectAccessPixelMap
import ru.fenrador.renderer.pixel_map.PixelMap
import ru.fenrador.renderer.pixel_map.codec.RGBACodec
import ru.fenrador.renderer.pixel_map.codec.RGBCodec
import ru.fenrador.signals.api.CustomEitherFuture
import ru.fenrador.signals.concrete.EitherSignal
import ru.fenrador.signals.concrete.Slot

class JvmLoaders : CachedResourceLoader() {
    /**
     * Only a DirectAccessPixelMap with the RGB or RGBA codec can be saved; any other map or codec
     * throws inside runCatching and comes back as an error value instead of propagating.
     */
    override fun saveImage(path: String, pixelMap: PixelMap): ResourceSaveError? {
        val result = runCatching {
            if (pixelMap !is DirectAccessPixelMap<*, *>) throw Exception("Can save only ${DirectAccessPixelMap::class.simpleName}")
            val isRGBA = pixelMap.pixelCodec == RGBACodec
            val isRGB = pixelMap.pixelCodec == RGBCodec

            if (!isRGB && !isRGBA) {
                throw Exception("Support only RGB & RGBA. Actual: ${pixelMap.pixelCodec}")
            }

            // The first flag is true only for RGBA; loadImageDirect passes true as the second flag
            // where this passes false.
            val format = JvmImageFactory.ImageFormat(isRGBA, false)
            val image = JvmImageFactory.createImageByPixelMap(pixelMap, format)

            // The output is always PNG, whatever extension the path has.
            ImageIO.write(image, "png", createFile(path))
        }
        // An exception with no message gives an error with an empty message.
        return result.exceptionOrNull()?.let {
            ResourceCustomSaveError(it.message ?: "")
        }
    }

    private fun createFile(path: String): File {
        // For a bare name such as "out.png", parentFile is null, so nothing is created and the
        // relative path resolves against the working directory.
        return File(path).also {
            it.parentFile?.mkdirs()
        }
    }

    override fun saveText(path: String, data: String): CustomEitherFuture<(Unit) -> Unit, (ResourceSaveError) -> Unit, Slot> {
        val result = runCatching {
            // writeText replaces any existing file at the path.
            createFile(path).writeText(data)
        }
        result.exceptionOrNull()?.let {
            return CustomEitherFuture.reject(
                ResourceCustomSaveError(it.message ?: "")
            )
        }
        return CustomEitherFuture.accept(Unit)
    }

    override fun saveBytes(path: String, data: ByteArray): CustomEitherFuture<(Unit) -> Unit, (ResourceSaveError) -> Unit, Slot> {
        val result = runCatching {
            createFile(path).writeBytes(data)
        }
        result.exceptionOrNull()?.let {
            return CustomEitherFuture.reject(
                ResourceCustomSaveError(it.message ?: "")
            )
        }
        return CustomEitherFuture.accept(Unit)
    }

    /**
     * The lookup goes through the classpath, not the file system. A file written by the save
     * methods is found here only if its location is on the classpath. The stream is closed by use
     * once it has been read, and an IOException from readBytes is not caught here.
     */
    override fun loadBytesDirect(path: String): CustomEitherFuture<(ByteArray) -> Unit, (ResourceLoadError) -> Unit, Slot> {
        val loader = EitherSignal<ByteArray, ResourceLoadError>()
        val classLoader = Thread.currentThread().contextClassLoader
        val stream = classLoader.getResourceAsStream(path)
        if (stream == null) {
            loader.reject(ResourceNotFoundLoadError(path))
        } else {
            loader.accept(stream.use { it.readBytes() })

        }
        return loader
    }

    override fun loadImageDirect(path: String): CustomEitherFuture<(PixelMap) -> Unit, (ResourceLoadError) -> Unit, Slot> {
        val loader = EitherSignal<PixelMap, ResourceLoadError>()

        try {
            val classLoader = Thread.currentThread().contextClassLoader
            val url = classLoader.getResource(path)
            if (url == null) {
                loader.reject(ResourceNotFoundLoadError(path))
                return loader
            }
            // ImageIO.read returns null when no reader fits the data. The next line then throws,
            // and the catch reports it as ResourceCustomLoadError.
            val image = ImageIO.read(url)
            // The image's alpha channel selects between the RGBA and RGB pixel formats.
            val hasAlpha = image.colorModel.hasAlpha()
            val pixelMap = JvmImageFactory.createPixelMapByImage(image, path, JvmImageFactory.ImageFormat(hasAlpha,true))
            loader.accept(pixelMap)
        } catch (e: Throwable) {
            loader.reject(
                ResourceCustomLoadError("Unknown error for $path:${e.message}")
            )
        }

        return loader
    }
}

/**
 * A single instance is created once, and getResourceLoader always returns that same object.
 */
private val resourceLoader: AbstractResourceLoader = JvmLoaders()

fun getResourceLoader(): AbstractResourceLoader {
    return resourceLoader
}
