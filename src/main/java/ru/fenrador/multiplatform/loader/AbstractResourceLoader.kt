/*
 * Declares asynchronous loading and saving of resources by path: each load returns a future whose
 * success callback gets the value and whose failure callback gets a ResourceLoadError. Only text
 * loading has a default, and it is built on loadBytes.
 */
package ru.fenrador.multiplatform.loader

import ru.fenrador.renderer.pixel_map.PixelMap
import ru.fenrador.signals.api.CustomEitherFuture
import ru.fenrador.signals.concrete.EitherSignal
import ru.fenrador.signals.concrete.Slot

interface AbstractResourceLoader {
    fun loadBytes(path: String): CustomEitherFuture<(ByteArray) -> Unit, (ResourceLoadError) -> Unit, Slot>

    fun loadText(path: String): CustomEitherFuture<(String) -> Unit, (ResourceLoadError) -> Unit, Slot> {
        return EitherSignal<String, ResourceLoadError>().apply {
            loadBytes(path).then({
                // The bytes are decoded as UTF-8 by decodeToString, and a byte-load failure is
                // passed on unchanged to the returned signal.
                accept(it.decodeToString())
            }, {
                reject(it)
            })
        }
    }

    fun loadImage(path: String): CustomEitherFuture<(PixelMap) -> Unit, (ResourceLoadError) -> Unit, Slot>

    fun saveImage(path: String, pixelMap: PixelMap): ResourceSaveError?

    fun saveText(path: String, data: String): CustomEitherFuture<(Unit) -> Unit, (ResourceSaveError) -> Unit, Slot>

    fun saveBytes(path: String, data: ByteArray): CustomEitherFuture<(Unit) -> Unit, (ResourceSaveError) -> Unit, Slot>
}
