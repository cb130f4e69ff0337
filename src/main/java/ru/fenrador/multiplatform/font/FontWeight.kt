/*
 * Wraps a numeric font weight, with light, normal and bold presets.
 */
package ru.fenrador.multiplatform.font

data class FontWeight(val value: Int) {
    companion object {
        val LIGHT = FontWeight(200)
        val NORMAL = FontWeight(400)
        val BOLD = FontWeight(800)
    }
}
