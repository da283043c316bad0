/*
 * Adapts a Kotlin one-argument function to RxJava's Consumer. For every variant, including 9,
 * accept passes the item straight to the callback.
 */
package app.analytics2

import app.calendar.CalendarPopup

@Suppress("ClassName")
class ConsumerAdapter(private val variant: Int, private val callback: (Any) -> Unit) : io.reactivex.functions.Consumer<Any> {

    override fun accept(p1: Any) {
        when (variant) {
            9 -> {
                val param: Int = CalendarPopup.DEFAULT_VALUE
                callback(p1)
            }
            else -> callback(p1)
        }
    }

}
