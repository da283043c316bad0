/*
 * Lets one lambda serve as both an RxJava Consumer and a Predicate, with the same lambda behind
 * both entry points.
 */
package app.catalog

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class ConsumerPredicateAdapter<T>(
        private val kind: Int,
        private val callback: (T?) -> Any?
) : Consumer<T & Any>, Predicate<T & Any> {

    @Throws(Exception::class)
    override fun accept(t: T & Any) {
        // The lambda's return value is dropped; only its side effect matters here.
        callback(t)
    }

    @Throws(Exception::class)
    override fun test(t: T & Any): Boolean {
        // The lambda must return a Boolean; any other result throws ClassCastException.
        return callback(t) as Boolean
    }
}
