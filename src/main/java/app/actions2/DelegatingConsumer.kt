/*
 * Wraps a Kotlin lambda as both an RxJava Consumer, whose accept discards the result, and a
 * Function, whose apply casts the result by kind.
 */
package app.actions2

import android.net.Uri
import app.books2.BookGroup

// Forwards values to the callback; kind selects the result type of apply.
internal class DelegatingConsumer(private val kind: Int, private val callback: (Any?) -> Any?) :
    io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun accept(value: Any?) {
        callback(value)
    }

    override fun apply(value: Any): Any? {
        val result = callback(value)
        // Every cast allows null. Because of type erasure, kinds 3 and 5 and above check only the
        // raw List or SingleSource type.
        return when (kind) {
            0 -> result as BookGroup.CategoryGroup?
            1 -> result as io.reactivex.CompletableSource?
            2 -> result as Boolean?
            3 -> result as List<*>?
            4 -> result as Uri?
            5 -> result as io.reactivex.SingleSource<*>?
            6 -> result as io.reactivex.SingleSource<*>?
            7 -> result as io.reactivex.SingleSource<*>?
            else -> result as io.reactivex.SingleSource<*>?
        }
    }

}
