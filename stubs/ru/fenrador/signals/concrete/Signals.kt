// Stand-in for the engine's signals library: only the members this project calls.
package ru.fenrador.signals.concrete

import ru.fenrador.signals.api.CustomEitherFuture

/**
 * What then returns for a registered callback.
 */
class Slot

/**
 * The first accept or reject settles it and later ones are ignored. A callback registered after
 * that is called at once with the outcome.
 */
class EitherSignal<T, E> : CustomEitherFuture<(T) -> Unit, (E) -> Unit, Slot> {
    private var outcome: (((T) -> Unit, (E) -> Unit) -> Unit)? = null
    private val listeners = mutableListOf<Pair<(T) -> Unit, (E) -> Unit>>()

    fun accept(value: T) = settle { onAccept, _ -> onAccept(value) }

    fun reject(error: E) = settle { _, onReject -> onReject(error) }

    private fun settle(result: ((T) -> Unit, (E) -> Unit) -> Unit) {
        if (outcome != null) return
        outcome = result
        listeners.forEach { result(it.first, it.second) }
        listeners.clear()
    }

    override fun then(onAccept: (T) -> Unit, onReject: (E) -> Unit): Slot {
        outcome?.invoke(onAccept, onReject) ?: listeners.add(onAccept to onReject)
        return Slot()
    }
}

/**
 * set calls every callback registered so far.
 */
class EmptySignal {
    private val listeners = mutableListOf<() -> Unit>()

    fun then(callback: () -> Unit): Slot {
        listeners += callback
        return Slot()
    }

    fun set() = listeners.toList().forEach { it() }
}
