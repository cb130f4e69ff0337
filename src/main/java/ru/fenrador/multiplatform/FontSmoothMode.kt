/*
 * Lists the font smoothing modes that PlatformMisc.fontSmoothMode can select.
 */
package ru.fenrador.multiplatform

enum class FontSmoothMode {
    NONE,
    SUBPIXEL_WHITE_ON_BLACK,
    SUBPIXEL_BLACK_ON_WHITE,
}
