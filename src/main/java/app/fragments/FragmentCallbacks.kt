package app.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Lifecycle callbacks for the screens of a router's stack, set as functions: when a screen is
 * attached (onFragmentAttached, also named handler and actionBlock), when one comes to the front
 * (callback, listener) and when one is removed (onFragmentDetached, onFragmentChanged).
 */
class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    var onFragmentAttached: ((FragmentManager, Fragment, Context) -> Unit)? = null
    var onFragmentDetached: ((FragmentManager, Fragment) -> Unit)? = null
    var callback: ((FragmentManager, Fragment) -> Unit)? = null

    var handler: ((FragmentManager, Fragment, Context) -> Unit)?
        get() = onFragmentAttached
        set(value) { onFragmentAttached = value }

    var actionBlock: ((FragmentManager, Fragment, Context) -> Unit)?
        get() = onFragmentAttached
        set(value) { onFragmentAttached = value }

    var listener: ((FragmentManager, Fragment) -> Unit)?
        get() = callback
        set(value) { callback = value }

    var onFragmentChanged: ((FragmentManager, Fragment) -> Unit)?
        get() = onFragmentDetached
        set(value) { onFragmentDetached = value }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        onFragmentAttached?.invoke(fm, f, context)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        callback?.invoke(fm, f)
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        onFragmentDetached?.invoke(fm, f)
    }
}
