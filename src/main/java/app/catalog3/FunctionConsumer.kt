/*
 * Adapts a Kotlin one-argument function to the ValueConsumer interface, so a lambda can be passed
 * where a ValueConsumer is expected.
 */
package app.catalog3

import functional.ValueConsumer

// Every kind forwards the value unchanged to the wrapped function.
class FunctionConsumer(val kind: Int, val function: Function1<Any?, Unit>) :
    ValueConsumer<Any> {
    /**
     * value is declared non-null, so a null passed in from Java fails Kotlin's parameter check
     * before the function runs, even though the function itself takes Any?.
     */
    override fun accept(value: Any) {
        // kind only picks a branch. The sixteen numbered branches and the else all make the same
        // call, so a negative kind or one above 15 behaves identically.
        when (kind) {
            0 -> {
                function(value)
            }
            1 -> {
                function(value)
            }
            2 -> {
                function(value)
            }
            3 -> {
                function(value)
            }
            4 -> {
                function(value)
            }
            5 -> {
                function(value)
            }
            6 -> {
                function(value)
            }
            7 -> {
                function(value)
            }
            8 -> {
                function(value)
            }
            9 -> {
                function(value)
            }
            10 -> {
                function(value)
            }
            11 -> {
                function(value)
            }
            12 -> {
                function(value)
            }
            13 -> {
                function(value)
            }
            14 -> {
                function(value)
            }
            15 -> {
                function(value)
            }
            else -> {
                function(value)
            }
        }
    }

}
