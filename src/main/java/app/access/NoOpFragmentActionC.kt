/*
 * Does nothing with the fragment transaction it is given.
 */
package app.access

import androidx.fragment.app.FragmentTransaction

object NoOpFragmentActionC : (FragmentTransaction) -> Unit {
    override fun invoke(receiver: FragmentTransaction) = Unit
}
