/*
 * Sets scale-and-fade enter and exit animations on a fragment transaction, leaving pop animations
 * at zero.
 */
package app.actions2

import androidx.fragment.app.FragmentTransaction
import com.evsanor.pressreader.android.hc.R

object ScaleFadeTransition : (FragmentTransaction) -> Unit {

    override fun invoke(p1: FragmentTransaction) {
        p1.setCustomAnimations(R.anim.scale_fade_in, R.anim.scale_fade_out, 0, 0)
    }

}
