/*
 * Plugs the shared transition animation into a fragment transaction, as a function value.
 */
package app.nav

import androidx.fragment.app.FragmentTransaction
import app.cleanup.applyTransitionAnimation

object DefaultTransitionSetter : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.applyTransitionAnimation()
    }
}
