package ru.fenrador.multiplatform

object ClipBoard {
    fun copyText(value: String) {
        //	TODO: implement
    }

    /**
     * Always returns the same non-null string, whatever copyText received.
     */
    fun pasteText(): String? {
        return "Not implemented yet"
    }
}
