/*
 * A Runnable that hands one captured d0_2 to the listener's callback c when the listener's
 * executor runs it.
 */
package androidx.window.layout

class y_2(
        @JvmField val b: x_2.b_2,
        @JvmField val c: d0_2
) : Runnable {

    override fun run() {
        b.c.accept(c)
    }
}
