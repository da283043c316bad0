/*
 * Adapts a two-argument function into a java.util.Comparator, returning its result unchanged.
 */
package app.subscriptions

import java.util.Comparator

class ComparatorAdapter<T>(private val function: Function2<T, T, Int>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return function(a, b)
    }
}
