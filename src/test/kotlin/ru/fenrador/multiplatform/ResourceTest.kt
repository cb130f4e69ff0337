/*
 * Tests the loader from getResourceLoader, which answers with futures. The tests cover classpath
 * loads, the per-path cache, decoding images into RGBA or RGB maps, saving PNG, text and bytes,
 * and the PixelMapLoader batch. The resources text.txt, example.png and rgb.png must be on the
 * test classpath; missing files are expected to reject with ResourceNotFoundLoadError rather than
 * throw.
 */
package ru.fenrador.multiplatform

import java.io.File
import java.nio.file.Path
import javax.imageio.ImageIO
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotSame
import kotlin.test.assertNull
import kotlin.test.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import ru.fenrador.math.array.uint8.UByteArray3D
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.math.vector.int32.Vector3i
import ru.fenrador.multiplatform.loader.CachedResourceLoader
import ru.fenrador.multiplatform.loader.PixelMapLoader
import ru.fenrador.multiplatform.loader.ResourceCustomLoadError
import ru.fenrador.multiplatform.loader.ResourceCustomSaveError
import ru.fenrador.multiplatform.loader.ResourceNotFoundLoadError
import ru.fenrador.multiplatform.loader.getResourceLoader
import ru.fenrador.renderer.pixel_map.DirectAccessPixelMap
import ru.fenrador.renderer.pixel_map.PixelMap
import ru.fenrador.renderer.pixel_map.Rgb8PixelMap
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap

class ResourceTest {
    /**
     * The cache test casts this to CachedResourceLoader, so the tests rely on getResourceLoader
     * giving one.
     */
    private val loader = getResourceLoader()

    @Test
    fun `loads text as UTF-8 and bytes from the classpath`() {
        assertEquals("héllo ✓", loader.loadText("text.txt").outcome())
        // Kotlin's toByteArray encodes as UTF-8, so the raw bytes match the text only when
        // loadText decodes UTF-8.
        assertContentEquals("héllo ✓".toByteArray(), loader.loadBytes("text.txt").outcome() as ByteArray)
    }

    @Test
    fun `missing resources and undecodable images reject with their errors`() {
        assertEquals(ResourceNotFoundLoadError("missing.txt"), loader.loadText("missing.txt").outcome())
        assertEquals(ResourceNotFoundLoadError("missing.png"), loader.loadImage("missing.png").outcome())
        // A text file exists, so loadImage reaches the decoder and rejects with a custom error,
        // not a not-found one.
        assertIs<ResourceCustomLoadError>(loader.loadImage("text.txt").outcome())
    }

    @Test
    fun `one load is shared per path until cleared`() {
        val cached = loader as CachedResourceLoader
        val bytes = cached.loadBytes("text.txt")
        val image = cached.loadImage("rgb.png")
        // assertSame compares the future objects: a repeat load of a path returns the same future,
        // not a new one.
        assertSame(bytes, cached.loadBytes("text.txt"))
        assertSame(image, cached.loadImage("rgb.png"))

        // clear drops one path; clearAll drops every path.
        cached.clear("text.txt")
        assertNotSame(bytes, cached.loadBytes("text.txt"))
        assertSame(image, cached.loadImage("rgb.png"))

        cached.clearAll()
        assertNotSame(image, cached.loadImage("rgb.png"))
    }

    @Test
    fun `images load as RGBA with alpha and as RGB without`() {
        val rgba = assertIs<Rgba8PixelMap>(loader.loadImage("example.png").outcome())
        assertEquals(Vector2i(16, 16), rgba.dimension)
        assertEquals(color(0, 0, 0, 0), rgba[Vector2i(0, 0)])
        assertEquals(color(230, 120, 20), rgba[Vector2i(8, 8)])

        val rgb = assertIs<Rgb8PixelMap>(loader.loadImage("rgb.png").outcome())
        // rgb.png holds two pixels of 3 bytes each, pure red then pure blue, with no alpha
        // channel.
        assertEquals(listOf(255, 0, 0, 0, 0, 255), rgb.byteArray.data.map { it.toInt() })
    }

    @Test
    fun `saves RGBA and RGB maps as PNG into new folders`(@TempDir dir: Path) {
        val rgba = rgbaMap(2, 1).apply { set(Vector2i(1, 0), color(10, 20, 30, 40)) }
        val rgbaFile = dir.resolve("a/b/rgba.png").toFile()
        // null means success; the folders a/b did not exist and are created.
        assertNull(loader.saveImage(rgbaFile.path, rgba))
        val rgbaImage = ImageIO.read(rgbaFile)
        // getRGB packs ARGB: alpha 40 = 0x28, red 10 = 0x0A, green 20 = 0x14, blue 30 = 0x1E.
        assertEquals(0x280A141E, rgbaImage.getRGB(1, 0))

        val rgb = Rgb8PixelMap(UByteArray3D(ubyteArrayOf(1u, 2u, 3u), Vector3i(1, 1, 3)), "rgb")
        val rgbFile = dir.resolve("rgb.png").toFile()
        assertNull(loader.saveImage(rgbFile.path, rgb))
        // A map without alpha is saved fully opaque, so alpha reads back as 0xFF.
        assertEquals(0xFF010203.toInt(), ImageIO.read(rgbFile).getRGB(0, 0))
    }

    @Test
    fun `saving a map that is not RGB or RGBA gives a save error`(@TempDir dir: Path) {
        val gray = object : DirectAccessPixelMap<Byte, String>(UByteArray3D(UByteArray(1), Vector3i(1, 1, 1)), "GRAY", "gray") {}
        // The error quotes the format string the map was built with.
        assertEquals(ResourceCustomSaveError("Support only RGB & RGBA. Actual: GRAY"), loader.saveImage(dir.resolve("g.png").toString(), gray))

        val plain = object : PixelMap {
            override val width = 1
            override val height = 1
        }
        // A map that is not a DirectAccessPixelMap is refused before any format check.
        assertEquals(ResourceCustomSaveError("Can save only DirectAccessPixelMap"), loader.saveImage(dir.resolve("p.png").toString(), plain))
    }

    @Test
    fun `saves text and bytes, rejecting a path under a file`(@TempDir dir: Path) {
        val text = dir.resolve("x/t.txt").toFile()
        assertEquals(Unit, loader.saveText(text.path, "héllo").outcome())
        assertEquals("héllo", text.readText())

        val bytes = File(dir.toFile(), "b.bin")
        assertEquals(Unit, loader.saveBytes(bytes.path, byteArrayOf(1, 2)).outcome())
        assertContentEquals(byteArrayOf(1, 2), bytes.readBytes())

        // File(text, "under") is a path below an existing regular file, so the folder cannot be
        // made and both saves reject with a custom save error.
        assertIs<ResourceCustomSaveError>(loader.saveText(File(text, "under").path, "x").outcome())
        assertIs<ResourceCustomSaveError>(loader.saveBytes(File(text, "under").path, byteArrayOf()).outcome())
    }

    @Test
    fun `batch loads images, a failed file giving null`() {
        // The list keeps the order of the names, and getLoader returns the same loader object for
        // a name already listed.
        val list = PixelMapLoader.getLoaderList(listOf("example.png", "missing-batch.png"))
        assertEquals(listOf("example.png", "missing-batch.png"), list.map { it.file })
        assertSame(list[0], PixelMapLoader.getLoader("example.png"))
        // Nothing is left pending here, so thenComplete at 325 runs its callback before it
        // returns, and the flag is already true.
        assertEquals(0, PixelMapLoader.getLoadingAmount())

        var completed = false
        PixelMapLoader.thenComplete { completed = true }
        assertEquals(true, completed)

        assertEquals(Vector2i(16, 16), PixelMapLoader.getOrNull("example.png")?.dimension)
        // A failed file gives null from getOrNull, while its loader keeps the error.
        assertNull(PixelMapLoader.getOrNull("missing-batch.png"))
        assertEquals(ResourceNotFoundLoadError("missing-batch.png"), list[1].error)
    }
}
