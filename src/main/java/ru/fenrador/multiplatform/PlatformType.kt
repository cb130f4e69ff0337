/*
 * Lists the platforms that PlatformMisc can report as current.
 */
package ru.fenrador.multiplatform

enum class PlatformType {
    ANDROID, JVM, JS, WASM
}
