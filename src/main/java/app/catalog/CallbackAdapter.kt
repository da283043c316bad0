/*
 * Adapts one Kotlin function to both the RxJava Consumer and Function interfaces. As a Function,
 * it returns the callback's result after a cast chosen by kind. As a Consumer, it runs the
 * callback and drops the result.
 */
package app.catalog

import io.reactivex.SingleSource
import io.reactivex.Completable
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

// Wraps a function as an Rx consumer or mapper; kind selects the expected result type.
internal class CallbackAdapter(
    private val kind: Int,
    private val callback: (Any?) -> Any?,
) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any {
        val result = callback.invoke(value)
        // A result that does not match kind throws ClassCastException here. The List casts check
        // only for a list, not its elements. Kinds outside 0 to 9 fall through to the Publisher
        // cast.
        return when (kind) {
            0 -> result as BookPagedResult
            1 -> result as Completable
            2 -> result as List<Any>
            3 -> result as Boolean
            4 -> result as List<Any>
            5 -> result as List<Any>
            6 -> result as SingleSource<*>
            7 -> result as SingleSource<*>
            8 -> result as SingleSource<*>
            9 -> result as PublicationsSearchResult
            else -> result as org.reactivestreams.Publisher<*>
        }
    }

    override fun accept(value: Any?) {
        callback.invoke(value)
    }
}
