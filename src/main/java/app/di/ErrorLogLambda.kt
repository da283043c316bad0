/*
 * A function object that logs each Throwable passed to it.
 */
package app.di

import logging.Logger

object ErrorLogLambda :
    (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Logger.e(p1)
    }
}
