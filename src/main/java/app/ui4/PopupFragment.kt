/*
 * Hosts a child fragment inside a router container and shows that content in a PopupWindow it
 * builds and sizes itself. onCreateView inflates the wrapper layout and restores the saved width
 * and height. onViewCreated then finds or installs the child, watches it through childCallbacks,
 * and creates an AnchoredPopupWindow: sized from the saved values on tablets, full-screen on
 * phones. Activity and permission results are passed on to the child.
 */
package app.ui4

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import display.DisplayUtils
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R

class PopupFragment : BaseFragment() {

    /**
     * This is public so AnchoredPopupWindow can place and show it. It stays null until
     * onViewCreated builds it, and is null again after onDestroyView.
     */
    var popupWindow: PopupWindow? = null
    private var childFragment: BaseFragment? = null
    private lateinit var childRouterFragment: RouterFragment
    /**
     * Both sizes stay 0 (DEFAULT_VALUE) unless restored from saved state; on tablets a zero height
     * means wrap content.
     */
    private var popupWidth = 0
    private var popupHeight = 0
    private lateinit var routerContainer: FragmentContainerView
    private lateinit var popupContent: View

    // The hosted child leaving its router closes the popup (and so this fragment).
    private val childCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            // The identity check means only the hosted child's destruction closes the window, not
            // any other fragment's.
            if (f === childFragment) popupWindow?.dismiss()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The window was closed from outside (touch outside, back): the popup fragment closes with it.
     */
    fun onPopupDismissed() {
        closeWithResult()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        childFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        savedInstanceState?.let {
            popupWidth = it.getInt("popupWidth")
        }
        savedInstanceState?.let {
            popupHeight = it.getInt("popupHeight")
        }

        val rootView = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Set transparent background
            setBackgroundColor(Color.TRANSPARENT)
        }

        // Inflate popup layout
        popupContent = inflater.inflate(
            R.layout.popup_wrapper_layout,
            container,
            false // Don't attach - we'll be placed into the PopupWindow
        )

        routerContainer = popupContent.findViewById(R.id.popup_fragment_container)

        return popupContent
    }

    override fun onDestroyView() {
        // The listener is cleared first because PopupWindow.dismiss calls it, which would start
        // the close path again while the view is being torn down.
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null

        childFragment?.let { fragment ->
            fragment.findParentRouter()?.removeOnBackStackChangedListener(childCallbacks)
        }

        // Hides the soft keyboard for this view's window, but only while the view still has a
        // window token.
        view?.windowToken?.let { windowToken ->
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.hideSoftInputFromWindow(windowToken, 0)
        }

        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        childFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * These keys must match the ones read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("popupWidth", popupWidth)
        outState.putInt("popupHeight", popupHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs only if a window is already held when the view is created; on the usual path
        // the window is built further down.
        popupWindow?.let { window ->
            window.showAsDropDown(view)
        }

        routerContainer.setOnClickListener(ItemClickListener(0))

        childRouterFragment = routerContainer.getFragment()

        // A router that already holds a child supplies it. Otherwise, a child this fragment
        // already holds is installed into the router.
        if (childRouterFragment.childFragmentCount > 0) {
            childFragment = childRouterFragment.childFragments[0] as BaseFragment
        } else {
            childFragment?.let { fragment ->
                childRouterFragment.resetChildFragment(fragment)
            }
        }

        childFragment?.let { fragment ->
            fragment.findParentRouter()?.addOnBackStackChangedListener(childCallbacks)
        }

        if (popupWindow == null) {
            popupWindow = PopupWindow(popupContent.context)

            popupWindow = AnchoredPopupWindow(this, popupContent.context).apply {
                setContentView(popupContent)
                
                // Tablets use the saved width, and phones fill the screen both ways.
                width = if (DisplayUtils.isTablet()) {
                    popupWidth
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                
                height = if (DisplayUtils.isTablet()) {
                    if (popupHeight == DEFAULT_VALUE) {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        popupHeight
                    }
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                
                // Focusable, so the popup takes input focus, including key events.
                isFocusable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        // Set on every view creation, because onDestroyView clears it before dismissing.
        popupWindow?.setOnDismissListener(DismissHandler(this))
    }
}
