/*
 * Provides the shared TextRendererApi instance, a CacheBasedTextRenderer over
 * JvmTextGraphicProcessor.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.multiplatform.text.impl.CacheBasedTextRenderer

val textRenderer : TextRendererApi = CacheBasedTextRenderer(JvmTextGraphicProcessor)
