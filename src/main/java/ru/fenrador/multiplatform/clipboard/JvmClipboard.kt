/*
 * Implements the clipboard interface over the AWT system clipboard and exposes one shared instance
 * through the package-level clipboard value. Each method does its AWT work synchronously and
 * settles the EitherSignal it creates before returning it. A push always resolves with Unit. A pop
 * resolves with the clipboard text or rejects with an exception.
 */
package ru.fenrador.multiplatform.clipboard

import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection

import ru.fenrador.signals.api.CustomEitherFuture
import ru.fenrador.signals.concrete.EitherSignal
import ru.fenrador.signals.concrete.Slot

class JvmClipboard : ClipboardApi {
    private val awtClipboard = Toolkit.getDefaultToolkit().systemClipboard

    override fun pushString(value: String): CustomEitherFuture<(Unit) -> Unit, (Throwable) -> Unit, Slot> {
        val selection = StringSelection(value)
        // The selection also serves as its own ClipboardOwner. Any exception thrown by setContents
        // goes to the caller and does not reach the signal.
        awtClipboard.setContents(selection, selection)

        return EitherSignal<Unit, Throwable>().also {
            it.accept(Unit)
        }
    }

    override fun popString(): CustomEitherFuture<(String) -> Unit, (Throwable) -> Unit, Slot> {
        return EitherSignal<String, Throwable>().also {
            try {
                // A null result and a non-string flavor each reject with their own message, and
                // any other failure reaches the catch below.
                val content = awtClipboard.getContents(null)
                if (content == null) {
                    it.reject(Exception("No content in clipboard"))
                } else if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    // The cast holds because stringFlavor data is a String.
                    val data = content.getTransferData(DataFlavor.stringFlavor) as String
                    it.accept(data)
                } else {
                    it.reject(Exception("No string in clipboard"))
                }
            } catch (e: Exception) {
                // A busy clipboard or data gone since the flavor check is reported as a rejection.
                it.reject(e)
            }
        }
    }
}

/**
 * The single shared instance that callers use for clipboard access.
 */
val clipboard: ClipboardApi = JvmClipboard()
