/*
 * Draws the first argument as text on a Renderer2D and saves the first texture drawn, then loads
 * the other arguments as images, packs the ones with alpha into one atlas and saves it, and last
 * copies the text to the clipboard and pastes it back. The atlas steps sit inside the thenComplete
 * callback, so they read each loader's content or error only once the batch has settled.
 */
package ru.fenrador.multiplatform.example

import ru.fenrador.math.array.uint8.UByteArray3D
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.math.vector.int32.Vector3i
import ru.fenrador.multiplatform.ClipBoard
import ru.fenrador.multiplatform.loader.PixelMapLoader
import ru.fenrador.multiplatform.loader.getResourceLoader
import ru.fenrador.multiplatform.rectangle_packer.RectanglePacker
import ru.fenrador.multiplatform.rectangle_packer.RectangleSource
import ru.fenrador.multiplatform.text.drawText
import ru.fenrador.multiplatform.util.PixelMapDrawer
import ru.fenrador.renderer.Renderer2D
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap

/**
 * Arguments: the text, then image resource names.
 */
fun main(args: Array<String>) {
    // println returns Unit, so with no arguments this prints the usage line and leaves main.
    val text = args.firstOrNull() ?: return println("Arguments: <text> <image resource>...")
    val loader = getResourceLoader()

    val renderer = Renderer2D()
    val scheme = renderer.drawText(text, 10f, 10f)
    println("Text: ${scheme.elements.size} elements in ${scheme.summaryArea.value}")
    // Takes the texture of the first shape that has one, across everything drawn; when no shape
    // has a texture, as with empty text, nothing is saved.
    renderer.drawn.flatMap { it.first.shapes }.firstNotNullOfOrNull { it.material.texture }?.let {
        // saveImage gives null on success and an error value otherwise.
        loader.saveImage("out/text.png", it.map)?.let { error -> println("Text not saved: $error") }
    }

    val loaders = PixelMapLoader.getLoaderList(args.drop(1))
    PixelMapLoader.thenComplete {
        loaders.forEach { println("${it.file}: " + (it.content?.let { map -> "${map.width}x${map.height}" } ?: it.error)) }

        // PixelMapDrawer copies four bytes a pixel, so only maps with alpha go into the atlas.
        val maps = loaders.mapNotNull { it.content as? Rgba8PixelMap }
        // pack gives null when the rectangles fit no allowed atlas size; the labelled return
        // leaves only the callback, not main.
        val packed = RectanglePacker.pack(maps.map { RectangleSource(it, it.dimension) }) ?: return@thenComplete println("Images do not fit")
        val size = packed.dimension
        // The buffer starts zeroed, so every atlas pixel the images do not cover stays fully
        // transparent; a 4x8 atlas takes 4*8*4 = 128 bytes.
        val atlas = Rgba8PixelMap(UByteArray3D(UByteArray(size.width * size.height * 4), Vector3i(size.width, size.height, 4)), "atlas")
        // With blending off, each image is copied whole, from its own origin, to the position the
        // packer chose.
        packed.containers.forEach { PixelMapDrawer.drawImage(atlas, it.position, it.source, Vector2i.ZERO, it.source.dimension, false) }
        loader.saveImage("out/atlas.png", atlas)?.let { println("Atlas not saved: $it") }
        println("Atlas: ${size.width}x${size.height}")
    }

    ClipBoard.copyText(text)
    println("Clipboard: ${ClipBoard.pasteText()}")
}
