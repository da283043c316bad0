/*
 * Sets fade enter and exit animations on a fragment transaction only when enabled, and leaves pop
 * animations at zero.
 */
package app.actions2

import androidx.fragment.app.FragmentTransaction
import com.evsanor.pressreader.android.hc.R

class FadeTransition(private val useFade: Boolean) : (FragmentTransaction) -> Unit {

    override fun invoke(p1: FragmentTransaction) {
        if (useFade) {
            p1.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
        }
    }

}
