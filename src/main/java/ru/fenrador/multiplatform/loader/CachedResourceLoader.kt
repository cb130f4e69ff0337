/*
 * Memoizes loads per path. The first request for a path calls the subclass's direct loader and
 * stores the returned future, and later requests for that path get the same future, so repeated
 * callers share one load. Bytes and images are cached in separate maps, and the inherited loadText
 * goes through loadBytes, so it uses the bytes cache.
 */
package ru.fenrador.multiplatform.loader

import ru.fenrador.renderer.pixel_map.PixelMap
import ru.fenrador.signals.api.CustomEitherFuture
import ru.fenrador.signals.concrete.Slot

abstract class CachedResourceLoader : AbstractResourceLoader {
    private val bytesCache = mutableMapOf<String, CustomEitherFuture<(ByteArray) -> Unit, (ResourceLoadError) -> Unit, Slot>>()
    private val imagesCache = mutableMapOf<String, CustomEitherFuture<(PixelMap) -> Unit, (ResourceLoadError) -> Unit, Slot>>()


    fun clearAll() {
        bytesCache.clear()
        imagesCache.clear()
    }

    fun clear(path: String) {
        // Futures already handed out are not affected. Only the next load for this path calls the
        // direct loader again.
        bytesCache.remove(path)
        imagesCache.remove(path)
    }

    override fun loadBytes(path: String): CustomEitherFuture<(ByteArray) -> Unit, (ResourceLoadError) -> Unit, Slot> {
        // A future that fails stays cached as well, so a retry needs clear(path) first.
        return bytesCache.getOrPut(path) { loadBytesDirect(path) }
    }

    override fun loadImage(path: String): CustomEitherFuture<(PixelMap) -> Unit, (ResourceLoadError) -> Unit, Slot> {
        return imagesCache.getOrPut(path) { loadImageDirect(path) }
    }

    abstract fun loadBytesDirect(path: String): CustomEitherFuture<(ByteArray) -> Unit, (ResourceLoadError) -> Unit, Slot>
    abstract fun loadImageDirect(path: String): CustomEitherFuture<(PixelMap) -> Unit, (ResourceLoadError) -> Unit, Slot>
}
