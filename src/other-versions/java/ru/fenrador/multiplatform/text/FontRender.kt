/*
 * Exposes the shared text renderer, backed by the Android implementation.
 */
package ru.fenrador.multiplatform.text

@ExperimentalUnsignedTypes
val textRenderer: TextRendererApi = AndroidTextRenderer()
