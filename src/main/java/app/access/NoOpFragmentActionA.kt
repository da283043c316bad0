/*
 * Fragment transaction callback that changes nothing.
 */
package app.access

import androidx.fragment.app.FragmentTransaction

object NoOpFragmentActionA : (FragmentTransaction) -> Unit {
    override fun invoke(receiver: FragmentTransaction) = Unit
}
