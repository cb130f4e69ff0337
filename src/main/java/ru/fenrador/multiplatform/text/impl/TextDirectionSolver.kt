/*
 * Decides whether a line reads left to right by scanning its letters in order until one falls in
 * the right-to-left character set, which returns false; a line with no such letter returns true.
 */
package ru.fenrador.multiplatform.text.impl

object TextDirectionSolver {
    private val arabic = 0x0600.toChar()..0x06FF.toChar()
    private val persian = 0x0600.toChar()..0x06FF.toChar()
    private val hebrew = 0x0590.toChar()..0x05FF.toChar()
    private val sindhi = 0x0AE0.toChar()..0x0AEF.toChar()
    private val urdu = 0x067E.toChar()..0x06DF.toChar()

    /**
     * Several ranges overlap or repeat, and the set union keeps each character only once.
     */
    private val rightDirectionChars = arabic.toSet() + persian.toSet() + hebrew.toSet() + sindhi.toSet() + urdu.toSet()
    private val leftDirectionChars = emptySet<Char>()

    fun isLeftToRight(line: String): Boolean {
        line.forEach {
            if (it.isLetter()) {
                if (it in leftDirectionChars) {
                    return true
                }
                if (it in rightDirectionChars) {
                    return false
                }
            }
        }
        return true
    }
}
