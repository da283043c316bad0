/*
 * Converts the nanosecond value of the first element of host.a.i to whole milliseconds, returning
 * 0 when it isn't a g1_2, and calls host.a.f with a flag pair chosen by direction.
 */
package app.animation2

import z.g1_2

class TransitionDriver(val host: v2.c_2) : w2.c_2<v2.c_2, x2.a_2> {

    /**
     * This is a val, so it is read once at construction and updateState keeps using that value
     * afterwards.
     */
    val direction = if (host.a.a.a()) "Exit" else "Enter"

    override fun a(): Long {
        val animatable = host.a.i.firstOrNull()

        if (animatable is g1_2<*>) {
            // Nanoseconds to milliseconds, rounded up
            return ((animatable.l.value as Number).toLong() + 999999) / 1000000
        }
        return 0L
    }

    fun updateState() {
        val state = host.a
        val enter = direction == "Enter"
        val (fromState, toState) = if (enter) {
            Pair(false, true)
        } else {
            Pair(true, false)
        }
        state.f(0L, fromState, toState)
    }
}
