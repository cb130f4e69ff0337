// Stand-in for the engine's signals library: only the members this project calls.
package ru.fenrador.signals.api

import ru.fenrador.signals.concrete.EitherSignal
import ru.fenrador.signals.concrete.Slot

/**
 * Settles once, by an accepted value or a rejected error; then registers a callback for each.
 */
interface CustomEitherFuture<OnAccept, OnReject, Handle> {
    fun then(onAccept: OnAccept, onReject: OnReject): Handle

    companion object {
        fun <T, E> accept(value: T): CustomEitherFuture<(T) -> Unit, (E) -> Unit, Slot> = EitherSignal<T, E>().also { it.accept(value) }

        fun <T, E> reject(error: E): CustomEitherFuture<(T) -> Unit, (E) -> Unit, Slot> = EitherSignal<T, E>().also { it.reject(error) }
    }
}
