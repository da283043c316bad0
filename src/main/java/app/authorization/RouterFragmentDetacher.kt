/*
 * Serves as a fragment-manager callback: when an AuthorizationFragment is reported, it stops the
 * router's back-stack listening and attaches the held dialog to its parent router again.
 */
package app.authorization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evsanor.pressreader.android.core.RouterFragment
import logging.Logger
import app.fragments.FragmentCallbacks

class RouterFragmentDetacher(
    private val routerFragment: RouterFragment,
    private val callbacks: FragmentCallbacks,
    private val dialog: AuthorizationFragment
) : (FragmentManager, Fragment) -> Unit {
    override fun invoke(
        fm: FragmentManager,
        f: Fragment
    ) {
        // Any other fragment leaves the listener and the dialog untouched.
        if (f !is AuthorizationFragment) return
        routerFragment.removeOnBackStackChangedListener(callbacks)
        try {
            dialog.findParentRouter()?.attachChildFragment(dialog)
        } catch (ex: NullPointerException) {
            Logger.instance.d(ex)
        }
    }
}
