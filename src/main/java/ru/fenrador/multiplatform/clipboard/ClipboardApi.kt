/*
 * Declares clipboard string access in which each call returns an either-future that settles with a
 * value or a Throwable.
 */
package ru.fenrador.multiplatform.clipboard

import ru.fenrador.signals.api.CustomEitherFuture
import ru.fenrador.signals.concrete.Slot

interface ClipboardApi {
    fun pushString(value:String): CustomEitherFuture<(Unit) -> Unit, (Throwable) -> Unit, Slot>

    fun popString(): CustomEitherFuture<(String) -> Unit, (Throwable) -> Unit, Slot>
}
