/*
 * Identifies a font by name and size, with weight, style and leading defaulting to normal.
 */
package ru.fenrador.multiplatform.font

data class FontReference(
    val name: String,
    val size: Int,
    val weight: FontWeight = FontWeight.NORMAL,
    val style: FontStyle = FontStyle.NORMAL,
    val leading: FontLeading = FontLeading.NORMAL,
)
