/*
 * Sets fade enter and exit animations on a fragment transaction, leaving both pop animations at
 * zero; DEFAULT is this same object.
 */
package app.nav

import androidx.fragment.app.FragmentTransaction
import com.evsanor.pressreader.android.hc.R

object FadeTransitionSetter : (FragmentTransaction) -> Unit {
    @JvmField val DEFAULT: (FragmentTransaction) -> Unit = this

    override fun invoke(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
    }
}
