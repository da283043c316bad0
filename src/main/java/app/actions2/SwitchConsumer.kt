/*
 * Adapts a Kotlin function to ValueConsumer by passing each accepted value straight to it.
 */
package app.actions2

import functional.ValueConsumer

class SwitchConsumer(private val tag: Int, private val callback: (Any?) -> Unit) :
    ValueConsumer<Any> {
    override fun accept(result: Any) {
        callback(result)
    }

}
