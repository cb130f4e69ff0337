/*
 * Tracks one load: the file name, its future, and, once the future settles, the content or the
 * error. isLoading is cleared on either outcome.
 */
package ru.fenrador.multiplatform.loader

import ru.fenrador.signals.api.CustomEitherFuture
import ru.fenrador.signals.concrete.Slot

class LoaderInfo<Content, Error>(val file: String, val signal: CustomEitherFuture<(Content) -> Unit, (Error) -> Unit, Slot>) {
    var content: Content? = null
        private set
    var error: Error? = null
        private set

    var isLoading = true
        private set

    init {
        signal.then({
            isLoading = false
            this.content = it
        }, {
            isLoading = false
            this.error = it
        })
    }

}
