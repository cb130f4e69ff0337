/*
 * Rebuilds a PixelFont so that every symbol with a graphic draws from one shared atlas image.
 * Symbols are split by whether they have a graphic, and only those with one are packed. Packing
 * gives each symbol a rectangle of its size, lets RectanglePacker place them, and copies each
 * glyph's source pixels into a new Rgba8PixelMap at its placed position. Each symbol is then
 * copied to point at its region of that atlas. Flags in TextRenderConfig add debug frames and save
 * the atlas.
 */
package ru.fenrador.multiplatform.font.pixel

import ru.fenrador.math.axis_aligned.int32.Box2i
import ru.fenrador.math.color.Color
import ru.fenrador.math.vector.int32.Vector2i
import ru.fenrador.multiplatform.font.FontReference
import ru.fenrador.multiplatform.loader.getResourceLoader
import ru.fenrador.multiplatform.pixel_map.PixelMapRegion
import ru.fenrador.multiplatform.rectangle_packer.RectanglePacker
import ru.fenrador.multiplatform.rectangle_packer.RectangleSource
import ru.fenrador.multiplatform.text.TextRenderConfig
import ru.fenrador.multiplatform.util.PixelMapDrawer
import ru.fenrador.renderer.material.Texture2D
import ru.fenrador.renderer.pixel_map.Rgba8PixelMap

@ExperimentalUnsignedTypes
internal object PixelFontPacker {
    fun packFont(font: PixelFont): PixelFont {
        // Each group keeps its own order, but the result lists packed symbols first and
        // graphicless ones after.
        val (withGraphic, withoutGraphic) = font.symbols.partition { it.graphic != null }

        val packedSymbols = packGraphicSymbols(font.reference, withGraphic)

        return PixelFont(font.reference, font.metrics, packedSymbols + withoutGraphic)
    }

    private fun packGraphicSymbols(
        reference: FontReference, symbols: Collection<PixelFontSymbol>
    ): Collection<PixelFontSymbol> {
        val containers =
            symbols.map { symbol -> RectangleSource(symbol, symbol.size) }

        // A null result from the packer ends packing with an exception, so no partial font is
        // returned.
        val packed = RectanglePacker.pack(containers) ?: throw Exception("Cant pack items")
        val atlas = Rgba8PixelMap(packed.dimension)
        packed.containers.forEach { container ->
            val source = container.source as PixelFontSymbol
            val pixelRegion = source.graphic ?: throw Exception("Only graphic symbol must packed to atlas")

            // Debug frame: red border with blue fill around each glyph cell
            if (TextRenderConfig.debugDrawFontAtlas) {
                PixelMapDrawer.fillColor(atlas, container.position, Color.RED, pixelRegion.dimension, false)
                // The blue fill starts one pixel in and is two pixels smaller per axis, so a 10x8
                // cell keeps a one-pixel red edge around an 8x6 fill.
                PixelMapDrawer.fillColor(atlas, container.position + Vector2i.ONE, Color.BLUE, pixelRegion.dimension - Vector2i(2), false)
            }

            PixelMapDrawer.drawImage(
                atlas,
                container.position,
                pixelRegion.atlas.map,
                pixelRegion.region.min,
                pixelRegion.region.dimension,
                TextRenderConfig.debugDrawFontAtlas
            )
        }
        // Each symbol gets its own Texture2D over the same atlas, keeping the config of its old
        // texture.
        val packedSymbols = packed.containers.map { container ->
            val source = container.source as PixelFontSymbol
            val sourceGraphic = source.graphic!!
            val config = sourceGraphic.atlas.config
            source.copy(
                graphic = PixelMapRegion(
                    Texture2D(atlas, config),
                    Box2i.byDimension(container.position, source.size)
                )
            )
        }

        if (TextRenderConfig.debugSaveFontAtlas) {
            // A reference named mono with size 12 gives debug/font_atlas_mono_12.png.
            val postfix = "_" + reference.name + "_" + reference.size
            getResourceLoader().saveImage("debug/font_atlas$postfix.png", atlas)
        }
        return packedSymbols
    }

}
