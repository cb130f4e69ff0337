/*
 * Checks that ClipBoard and the lower-level clipboard object share the system clipboard: text
 * written through one is read through the other. When the clipboard holds only an image, popString
 * rejects with an exception and pasteText gives null. Both tests use the real AWT system
 * clipboard, so they need a non-headless session and overwrite whatever it held.
 */
package ru.fenrador.multiplatform

import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import ru.fenrador.multiplatform.clipboard.clipboard

class ClipboardTest {
    @Test
    fun `ClipBoard pastes what was copied, through the shared clipboard`() {
        ClipBoard.copyText("x")
        assertEquals("x", ClipBoard.pasteText())
        assertEquals("x", clipboard.popString().outcome())

        // A successful push resolves with Unit.
        assertEquals(Unit, clipboard.pushString("pushed").outcome())
        assertEquals("pushed", ClipBoard.pasteText())
    }

    @Test
    fun `a clipboard without a string rejects and pastes null`() {
        // Offers only imageFlavor, so no string flavour can be read from the clipboard.
        val image = object : Transferable {
            override fun getTransferDataFlavors() = arrayOf(DataFlavor.imageFlavor)
            override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == DataFlavor.imageFlavor
            override fun getTransferData(flavor: DataFlavor): Any = throw UnsupportedFlavorException(flavor)
        }
        Toolkit.getDefaultToolkit().systemClipboard.setContents(image, null)

        assertIs<Exception>(clipboard.popString().outcome())
        assertNull(ClipBoard.pasteText())
    }
}
