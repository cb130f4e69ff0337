/*
 * A process-wide image cache is keyed by file name. A completion signal fires when no cached load
 * is still pending, and checkComplete counts across every cached entry.
 */
package ru.fenrador.multiplatform.loader

import ru.fenrador.renderer.pixel_map.PixelMap
import ru.fenrador.signals.concrete.EmptySignal

object PixelMapLoader {
    private val loaders = mutableMapOf<String, LoaderInfo<PixelMap, ResourceLoadError>>()
    private val loadingComplete = EmptySignal()
    fun getLoadingAmount() = loaders.values.filter { it.isLoading }.size
    fun getLoaderList(fileList:List<String>) : List<LoaderInfo<PixelMap, ResourceLoadError>> = fileList.map { getLoader(it) }

    fun getLoader(file: String) : LoaderInfo<PixelMap, ResourceLoadError> {
        // Failed loads stay cached as well, so a later request for the same file never retries it.
        return loaders[file] ?: LoaderInfo(file, getResourceLoader().loadImage(file)).also {
            it.signal.then({checkComplete()}, {checkComplete()})
            loaders[file] = it
        }
    }

    private fun checkComplete() {
        if (getLoadingAmount() != 0) return
        loadingComplete.set()
    }

    /**
     * If nothing is loading, the callback runs at once; otherwise it waits on loadingComplete.
     */
    fun thenComplete(callback: () -> Unit) {
        if (getLoadingAmount() == 0) {
            callback()
        } else {
            loadingComplete.then {
                callback()
            }
        }

    }

    fun getOrNull(file: String): PixelMap? {
        return loaders[file]?.content
    }
}
