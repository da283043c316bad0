/*
 * Identity mapping: returns the width unchanged, for example 320 gives 320.
 */
package app.publications.category

object EnterOffsetMapper : Function1<Int, Int> {
    override fun invoke(width: Int): Int = width
}
