/*
 * Manages a stack of child fragments in one container through the child fragment manager.
 * setRootFragment adds the first child without a back-stack entry. Later children are pushed with
 * a back-stack entry, either replacing the visible child (addChildFragment and its wrappers) or
 * being added above it (replaceChildFragment, addChildFragmentWithRandomTag). Back handling and
 * the pop helpers unwind those entries, and each pop loop stops as soon as the manager's state is
 * saved.
 */
package com.evsanor.pressreader.android.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.evsanor.pressreader.android.hc.R
import app.ui4.BaseFragment
import app.access.NoOpFragmentActionB
import app.access.TransitionType
import app.nav.ScaleFadeTransitionSetter
import java.util.UUID

/**
 * Hosts a stack of child fragments in R.id.container (screens, and dialog fragments shown as screens on phones).
 */
open class RouterFragment : BaseFragment() {

    val containerId = R.id.container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    /**
     * Empty while the fragment is not added, so callers can query it before attach or after
     * detach.
     */
    val childFragments: List<Fragment>
        get() = if (isAdded) childFragmentManager.fragments else emptyList()

    val childFragmentCount: Int
        get() = childFragments.size

    fun fragments(): List<Fragment> = childFragments

    fun fragmentCount(): Int = childFragmentCount

    fun hasRootFragment(): Boolean = childFragmentCount > 0

    /**
     * The root child is not put on the back stack, so back never pops it.
     */
    fun setRootFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    fun removeFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /**
     * Back goes to the top child first: a dismissible child handles it itself; otherwise a child
     * above the root is popped (addChildFragment replaces, so one child may sit on several
     * back-stack entries). False at the root, so the activity can close.
     */
    fun handleBackPressed(): Boolean {
        // With no children there is nothing to go back to.
        val top = childFragments.lastOrNull() ?: return false
        if (top is BaseFragment && top.isDismissible()) {
            return true
        }
        // Example: after two addChildFragment calls one child is visible but two entries exist, so
        // back pops. The isStateSaved check avoids FragmentManager's exception for popping after
        // state is saved.
        if ((childFragmentCount > 1 || childFragmentManager.backStackEntryCount > 1) && childFragmentManager.backStackEntryCount > 0 && !childFragmentManager.isStateSaved()) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    /** One step back (the callers' name for [handleBackPressed]). */
    open fun navigateBack(): Boolean = handleBackPressed()

    /**
     * Matches instanceId, not the fragment tag, and returns the last (topmost) match. Children
     * that are not BaseFragment are skipped.
     */
    fun findChildByTag(tag: String?): BaseFragment? {
        return childFragmentManager.fragments
            .filterIsInstance<BaseFragment>()
            .lastOrNull { it.instanceId == tag }
    }

    fun addChildFragmentWithRandomTag(
        fragment: Fragment,
        tag: String?,
        func: (FragmentTransaction) -> Unit
    ) {
        childFragmentManager.beginTransaction().apply {
            // The callback runs before the add, so animations it sets apply to this transaction.
            func.invoke(this)
            // The back-stack name is a random UUID, so callers cannot pop this entry by a known
            // name.
            addToBackStack(UUID.randomUUID().toString())
            add(containerId, fragment, tag)
            commit()
        }
    }

    fun addOnBackStackChangedListener(cb: FragmentManager.FragmentLifecycleCallbacks) {
        // Registers fragment lifecycle callbacks, not a back-stack listener, and only for direct
        // children. Nothing happens while the fragment has no host.
        if (host != null) childFragmentManager.registerFragmentLifecycleCallbacks(cb, false)
    }

    fun popAllChildFragments() {
        // popBackStack is asynchronous, so this queues one pop per entry: with 3 entries it queues
        // 3, stopping early if state becomes saved.
        for (i in childFragmentManager.backStackEntryCount downTo 1) {
            if (childFragmentManager.isStateSaved()) {
                return
            }
            childFragmentManager.popBackStack()
        }
    }

    val topChildRouter: BaseFragment?
        get() = childFragmentManager.fragments.lastOrNull() as? BaseFragment

    val hasChildFragments: Boolean
        get() = childFragmentCount > 0

    fun hasChildFragments(): Boolean = hasChildFragments

    fun popChildFragment() {
        childFragmentManager.popBackStack()
    }

    fun popToRootChild() {
        if (isAdded) {
            for (i in childFragmentManager.backStackEntryCount downTo 1) {
                // Leaves one entry: with 3 entries it pops at 3 and 2, then returns at 1.
                if (i == 1 || childFragmentManager.isStateSaved()) {
                    return
                }
                childFragmentManager.popBackStack()
            }
        }
    }

    fun removeOnBackStackChangedListener(cb: FragmentManager.FragmentLifecycleCallbacks) {
        if (host != null) childFragmentManager.unregisterFragmentLifecycleCallbacks(cb)
    }

    /**
     * Returns true whenever a child exists. The top child is popped unless it is a BaseFragment
     * whose own isDismissible returns true.
     */
    override fun isDismissible(): Boolean {
        return if (childFragments.isNotEmpty()) {
            val last = childFragments.last()
            if ((last !is BaseFragment) || !last.isDismissible()) {
                popChildFragment()
            }
            true
        } else false
    }

    fun attachChildFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            attach(fragment)
            commitAllowingStateLoss()
        }
    }

    /**
     * Pops are queued first and the new child is committed after them, so it ends up above
     * anything added without a back-stack entry.
     */
    fun resetChildFragment(childFragment: BaseFragment) {
        popAllChildFragments()
        replaceChildFragment(childFragment)
    }

    fun addChildFragment(
        fragment: Fragment,
        tag: String? = null,
        func: (FragmentTransaction) -> Unit = {}
    ) {
        if (isAdded) childFragmentManager.beginTransaction().apply {
            func.invoke(this)
            // Does nothing while not added. The entry is named by the child's instanceId, or null
            // for other fragments. replace removes the visible child, which comes back when this
            // entry is popped.
            addToBackStack((fragment as? BaseFragment)?.instanceId)
            replace(containerId, fragment, tag)
            commitAllowingStateLoss()
        }
    }

    /** Opens a screen on this stack: a dialog without animation, any other with the scale-fade transition. */
    @JvmOverloads
    fun openFragment(fragment: Fragment, tag: String? = null, transition: TransitionType = TransitionType.Default) {
        addChildFragment(fragment, tag, if (transition == TransitionType.DIALOG) NoOpFragmentActionB else ScaleFadeTransitionSetter)
    }

    /** MainRouter's name: adds a screen on this stack, applyAnimation setting its transition. */
    fun add(fragment: Fragment, tag: String? = null, applyAnimation: FragmentTransaction.() -> Unit = {}) =
        addChildFragment(fragment, tag, applyAnimation)

    /** Shows a screen on this stack with the given transition. */
    fun showFragment(fragment: Fragment, tag: String? = null, transition: (FragmentTransaction) -> Unit = {}) =
        addChildFragment(fragment, tag, transition)

    /**
     * Adds the fragment above the current children rather than replacing them. Uses commit()
     * unless allowStateLoss is set.
     */
    fun replaceChildFragment(
        fragment: Fragment,
        allowStateLoss: Boolean = false,
        func: (FragmentTransaction) -> Unit = {}
    ) {
        childFragmentManager.beginTransaction().apply {
            func.invoke(this)
            addToBackStack((fragment as? BaseFragment)?.instanceId)
            add(containerId, fragment, null)
            if (allowStateLoss) commitAllowingStateLoss() else commit()
        }
    }
}
