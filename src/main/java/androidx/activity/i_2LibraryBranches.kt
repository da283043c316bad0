package androidx.activity

import androidx.compose.material.ripple.RippleHostView

/**
 * The kinds of i_2 that run copies of library internals (a one-shot callback holder, a ripple host, an invalidation
 * tracker). Nothing of the app passes these kinds; kept out of the build (README, left out).
 */
class i_2LibraryBranches(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val self = target as f_2.i_2
                self.c?.run()
                // Cleared after running, so this path runs the callback at most once.
                self.c = null
            }

            1 -> {
                val self = target as RippleHostView
                RippleHostView.a(self)
            }

            2 -> {
                val self = target as m5.v_2
                throw NullPointerException()
            }
        }
    }
}
