/*
 * Sets scale-and-fade enter and exit animations on a fragment transaction, leaving both pop
 * animations at zero.
 */
package app.nav

import androidx.fragment.app.FragmentTransaction
import com.evsanor.pressreader.android.hc.R

object ScaleFadeTransitionSetter : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(R.anim.scale_fade_in, R.anim.scale_fade_out, 0, 0)
    }
}
