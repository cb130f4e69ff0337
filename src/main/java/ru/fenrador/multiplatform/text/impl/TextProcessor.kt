/*
 * Splits text in two ways, both walking regex matches from left to right and emitting the
 * unmatched text between them. splitByGroups returns plain strings, with every line break
 * normalized to \n and with spaces and two Asian punctuation marks kept as separate items.
 * splitByParts returns TextPart records, classified by addPart.
 */
package ru.fenrador.multiplatform.text.impl

object TextProcessor {

    //	new-line, whitespace or Asian punctuation
    private val BREAK_BY_GROUPS = "(\\r\\n|\\r|\\n| |。|，)".toRegex()
    /**
     * Flags a piece as a line end only when the piece begins with a break.
     */
    private val END_LINE = "(\\r\\n|\\r|\\n)".toRegex()

    //	new-line or group-of-any-symbol or group-of-whitespace or Asian symbol
    private val BREAK_BY_PARTS = "(\\r\\n|\\r|\\n)|([^\\r\\n\\s]+|。|，)|(^\\s+)".toRegex()

    fun splitByGroups(text:String) : List<String> {
        // Index just past the previous match, used to cut out the text that lies before each
        // divider.
        var nextIndex = 0
        return BREAK_BY_GROUPS.findAll(text).toList()
            .flatMap {
                val range = it.range
                val value = it.value

                // For example, "a\r\nb" matches "\r\n" at 1..2, emits "a" and then "\n", and sets
                // nextIndex to 3, so "b" is added as the tail.
                val divider = when(value) {
                    "\n" -> "\n"
                    "\r" -> "\n"
                    " " -> " "
                    "\r\n" -> "\n"
                    else -> if (range.isEmpty()) {
                        null
                    } else {
                        value
                    }
                }

                val beforeDivider = if (nextIndex < range.first) {
                    text.substring(nextIndex until range.first)
                } else {
                    null
                }
                nextIndex = it.range.last + 1

                listOfNotNull(beforeDivider, divider)
            }.let {
                val afterDivider = if (nextIndex < text.length) {
                    text.substring(nextIndex until text.length)
                } else {
                    null
                }
                // Adds the tail after the last divider, so text with no divider comes back as one
                // item and empty text comes back as an empty list.
                return it + listOfNotNull(afterDivider)
            }
    }

    fun splitByParts(value:String) : List<TextPart> {
        val partList = mutableListOf<TextPart>()
        var lastCharIndex = 0

        BREAK_BY_PARTS.findAll(value).toList().forEach { match ->
            if (lastCharIndex < value.length && lastCharIndex < match.range.min()) {
                addPart(value, partList, lastCharIndex until match.range.min())
            }

            addPart(value, partList, match.range)

            // Every alternative consumes at least one character, so max() is the last index of the
            // match.
            lastCharIndex = match.range.max() + 1
        }
        if (lastCharIndex < value.length) {
            addPart(value, partList, lastCharIndex until value.length)
        }
        return partList
    }

    private fun addPart(text:String, partList : MutableList<TextPart>, range: IntRange) {
        val subValue = text.slice(range)
        // Every range passed here is non-empty, so first() always has a character to read.
        val isWhitespace = subValue.first().isWhitespace()
        // A leading-spaces piece counts as whitespace but not as a line end, because it starts
        // with a space.
        val isLineEnd = END_LINE.matchesAt(subValue, 0)
        partList += TextPart(subValue, isWhitespace, isLineEnd)
    }
}
