/*
 * Supplies the JVM platform type that PlatformMisc.platformType reads.
 */
package ru.fenrador.multiplatform

val currentPlatformType = PlatformType.JVM
