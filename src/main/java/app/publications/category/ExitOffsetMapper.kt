/*
 * Identity mapping: returns the width unchanged, for example 480 gives 480.
 */
package app.publications.category

object ExitOffsetMapper : Function1<Int, Int> {
    override fun invoke(width: Int): Int = width
}
