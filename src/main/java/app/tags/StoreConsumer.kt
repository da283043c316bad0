package app.tags

import io.reactivex.functions.Consumer

/** An answer to a tag change reloads the shared tag state. */
class StoreConsumer(private val store: Dispatchers) : Consumer<Any?> {
    override fun accept(value: Any?) {
        store.dispatch()
    }
}
