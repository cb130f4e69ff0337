/*
 * Holds laid-out text elements and lazily builds their combined box by merging the elements'
 * minimum corners with lower and their maximum corners with upper.
 */
package ru.fenrador.multiplatform.text.impl

import ru.fenrador.math.axis_aligned.float32.Box2f

data class TextScheme(
    val elements: List<TextSchemeElement>,
) {
    /**
     * Computed once at construction from the element list and then returned by hashCode.
     */
    private val _hashCode = elements.hashCode()

    val summaryArea = lazy {
        // Returns ZERO for no elements, because reduce would throw on an empty list.
        if (elements.isEmpty()) {
            Box2f.ZERO
        } else {
            val min = elements.map { it.textArea.min }.reduce { a, b -> a.lower(b) }
            val max = elements.map { it.textArea.max }.reduce { a, b -> a.upper(b) }
            Box2f(min, max)
        }
    }

    override fun hashCode(): Int {
        return _hashCode
    }

    companion object {
        val EMPTY = TextScheme(emptyList())
    }
}
