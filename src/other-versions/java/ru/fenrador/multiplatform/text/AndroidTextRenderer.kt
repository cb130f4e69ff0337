/*
 * Exposes a cache-based text renderer that draws through the Android graphic processor.
 */
package ru.fenrador.multiplatform.text

import ru.fenrador.multiplatform.text.impl.CacheBasedTextRenderer

val textRenderer: TextRendererApi = CacheBasedTextRenderer(AndroidTextGraphicProcessor)
