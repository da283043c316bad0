package app.actions2

import p30.a_2

object LogErrorAction : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Null is accepted. Any other non-Throwable argument makes the cast throw.
        val error = p1 as Throwable?
        a_2.a.d(error)
    }

}
