/*
 * Wraps a two-argument function that returns an Int as a Comparator over nullable values.
 */
package app.calretra

class ComparatorAdapter(val function: Function2<Any?, Any?, Int>) : Comparator<Any?> {
    override fun compare(lhs: Any?, rhs: Any?) = this.function.invoke(lhs, rhs)
}
