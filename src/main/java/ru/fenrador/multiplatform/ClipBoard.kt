package ru.fenrador.multiplatform

import ru.fenrador.multiplatform.clipboard.clipboard

object ClipBoard {
    fun copyText(value: String) {
        clipboard.pushString(value)
    }

    /**
     * Returns the string in the shared clipboard, or null when it holds none.
     */
    fun pasteText(): String? {
        var text: String? = null
        clipboard.popString().then({ text = it }, {})
        return text
    }
}
