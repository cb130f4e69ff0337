/*
 * Holds process-wide mutable rendering, font and loader settings, plus read-only capability flags
 * taken from the platform type.
 */
package ru.fenrador.multiplatform

import ru.fenrador.multiplatform.font.FontReference

object PlatformMisc {
    var debugOneFPSMode = false
    var continuousRendering = true
    var fontSmoothMode = FontSmoothMode.NONE
    var defaultFont = FontReference("Serif", 24)
    val platformType = currentPlatformType
    var loaderCacheEnabled = true


    /**
     * True only on JVM.
     */
    val canSaveFile = platformType == PlatformType.JVM
    val canLoadResource = true
}
