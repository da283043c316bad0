/*
 * Builds a navigation bar and tracks which entry is active. Subclasses fill the bar through
 * setupButtons or setupRouterButtons, and each entry becomes either a button view in the bar or an
 * item in a popup controller that is created on first use. setActiveButton then marks the matching
 * entry as active. If the match is a popup item, it lights the MORE button instead. It also
 * records the selected type. One title mapper is handed to every button and to the popup
 * controller.
 */
package app.nav

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import logging.Logger
import app.ui4.BaseFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.pressreader.android.view.NavigationBarButtonProfile

abstract class NavigationBarManager {

    /**
     * Identifies each navigation destination. NavigationTitleMapper gives every constant a fixed
     * title.
     */
    enum class NavigationButtonType {
        HOME,
        MY_LIBRARY,
        MORE,
        LOCAL_STORE,
        BOOKMARKS,
        BOOKMARKS_ANON,
        HOTSPOT_MAP,
        ACCOUNTS,
        ACCOUNTS_TABLET,
        WEBVIEW,
        SETTINGS,
        BLOG,
        SIGNIN,
        EXIT
    }

    interface NavigationTitleProvider {

        fun title(name: NavigationButtonType): String
    }

    /**
     * Written only by setActiveButton, to the type of the last bar button it made active. It keeps
     * its old value when no button matches.
     */
    var selectedButtonType: NavigationButtonType? = null
    /**
     * The same instance is passed to every button's bind and to the popup controller.
     */
    val titleMapper = NavigationTitleMapper()
    /**
     * Stays null until the first popup entry is added. All later popup entries go into this same
     * controller.
     */
    var popupController: NavigationPopupController? = null

    abstract fun setupButtons(context: Context, navigationBar: ViewGroup)

    abstract fun setupRouterButtons(
        context: Context,
        navigationBar: ViewGroup,
        enterFragment: RouterFragment,
        exitFragment: RouterFragment
    )

    /**
     * Only ACCOUNTS_TABLET gets the profile button view. The vertical flag passed to bind is true
     * only for a vertical LinearLayout root, so it is false for a horizontal LinearLayout or any
     * other ViewGroup.
     */
    fun addButton(
        index: Int,
        buttonType: NavigationButtonType,
        context: Context,
        rootLayout: ViewGroup,
        titleStringResId: Int,
        iconResId: Int,
        iconBadgeResId: Int,
        clickListener: View.OnClickListener?
    ) {
        val button = if (buttonType == NavigationButtonType.ACCOUNTS_TABLET) {
            NavigationBarButtonProfile(context)
        } else {
            NavigationBarButton(context, null)
        }
        button.bind(
            index,
            buttonType,
            titleStringResId,
            iconResId,
            iconBadgeResId,
            rootLayout is LinearLayout && rootLayout.orientation == LinearLayout.VERTICAL,
            clickListener,
            titleMapper
        )
        // Buttons are appended, so their child order in the bar follows the order of the calls.
        rootLayout.addView(button)
    }

    /**
     * index is used only for bar buttons. Popup entries keep their insertion order in the
     * controller's item list.
     */
    fun addButtonOrPopupItem(
        index: Int,
        popup: Boolean,
        name: NavigationButtonType,
        context: Context,
        rootLayout: ViewGroup,
        titleStringResId: Int,
        iconResId: Int,
        iconBadgeResId: Int,
        clickListener: View.OnClickListener?
    ) {
        if (popup) {
            if (popupController == null) {
                // The cast requires context to be an Activity. Any other Context throws
                // ClassCastException here.
                popupController = NavigationPopupController(context as Activity, titleMapper)
            }
            val popupItem = NavigationPopupController.PopupItem()
            popupItem.buttonType = name
            popupItem.titleResId = titleStringResId
            popupItem.iconResId = iconResId
            popupItem.badgeResId = iconBadgeResId
            popupItem.clickListener = clickListener
            // New popup items start visible and enabled. hasBadge and selected keep their false
            // defaults.
            popupItem.visible = true
            popupItem.enabled = true
            popupController?.items?.add(popupItem)
        } else {
            addButton(
                index,
                name,
                context,
                rootLayout,
                titleStringResId,
                iconResId,
                iconBadgeResId,
                clickListener
            )
        }
    }

    /**
     * Does nothing unless the fragment has a parent router and that router is its own router
     * fragment.
     */
    fun setActiveButton(fragment: BaseFragment, buttonName: NavigationButtonType) {
        if (fragment.findParentRouter() != null && fragment.findParentRouter() == fragment.findRouterFragment()) {
            if (fragment.activity == null) {
                val logger = Logger.printer
                logger.tag("setNavigationButtonActive")
                logger.log("View controller is not attached to activity")
                return
            }
            val navigationBar: ViewGroup? = fragment.requireActivity().findViewById(R.id.navigation_bar)
            if (navigationBar == null) {
                val logger = Logger.printer
                logger.tag("setNavigationButtonActive")
                logger.log("Cannot find navigationBar")
                return
            }
            // Popup items are updated first so the MORE check below knows whether the chosen type
            // lives in the popup. For example, choosing SETTINGS when it is a popup item marks
            // that item selected and activates MORE.
            var popupHasSelectedItem = false
            if (popupController != null) {
                for (item in popupController!!.items) {
                    item.selected = item.buttonType == buttonName
                    popupHasSelectedItem = popupHasSelectedItem or item.selected
                }
            }
            val childCount = navigationBar.getChildCount()
            for (i in 0 until childCount) {
                // Every child of the bar must be a NavigationBarButton. Any other view type makes
                // this cast throw.
                val button = navigationBar.getChildAt(i) as NavigationBarButton
                // && binds tighter than ||, so MORE becomes active only when a popup item is
                // selected, unless MORE itself is the requested type.
                val active = button.buttonName == buttonName ||
                        popupHasSelectedItem && button.buttonName === NavigationButtonType.MORE
                button.setActive(active)
                if (active) {
                    // When several buttons are active, such as a direct match and MORE, the last
                    // one in child order is stored.
                    selectedButtonType = button.buttonName
                }
            }
        }
    }

    /**
     * Titles are fixed English strings that don't depend on locale. ACCOUNTS and ACCOUNTS_TABLET
     * share one title, as do both bookmark types.
     */
    class NavigationTitleMapper : NavigationTitleProvider {

        override fun title(name: NavigationButtonType): String {
            return when (name) {
                NavigationButtonType.HOME -> "For You"
                NavigationButtonType.MY_LIBRARY -> "Downloaded"
                NavigationButtonType.MORE -> "More"
                NavigationButtonType.LOCAL_STORE -> "Browse"
                NavigationButtonType.BOOKMARKS -> "Bookmarks"
                NavigationButtonType.BOOKMARKS_ANON -> "Bookmarks"
                NavigationButtonType.HOTSPOT_MAP -> "Hotspot Map"
                NavigationButtonType.ACCOUNTS, NavigationButtonType.ACCOUNTS_TABLET -> "Accounts"
                NavigationButtonType.SETTINGS -> "Settings"
                NavigationButtonType.WEBVIEW -> "WebView"
                NavigationButtonType.BLOG -> "Blog"
                NavigationButtonType.SIGNIN -> "Sign in"
                NavigationButtonType.EXIT -> "Exit"
            }
        }
    }
}
