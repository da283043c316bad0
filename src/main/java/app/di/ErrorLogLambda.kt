package app.di

import p30.a_2

/**
 * Hands every throwable to the same logger BookmarkError uses, with no rethrow.
 */
object ErrorLogLambda :
    (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        a_2.a.d(p1)
    }
}
