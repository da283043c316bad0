/*
 * Builds the main navigation bar for the current screen shape, then keeps each button's enabled
 * state and visibility in step with the session and service reachability. setupRouterButtons uses
 * DisplayUtils to decide whether the compact (secondary) layout applies. It adds each tab through
 * the inherited addButtonOrPopupItem or addButton, with a click listener that routes through the
 * AppNavigator, and ends by calling setupButtons. setupButtons walks the container's children and
 * the popup items, reading the ServiceManager session and the ServiceReachabilityManager.
 * openBookmarks is shared by the bookmark tabs and picks a destination from whether the current
 * service is a registered user.
 */
package app.nav

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.access.ServiceReachabilityManager
import app.nav.NavigationBarManager.NavigationButtonType as ItemName
import app.di4.AppContainer
import display.DisplayUtils
import app.ui.resolveThemeAttribute
import com.google.android.gms.common.ConnectionResult
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.pressreader.android.view.NavigationBarButtonProfile

/**
 * The listeners and setupButtons read the navigator, session and reachability checker each time
 * they run, so they see the state at click or refresh time rather than at construction.
 */
class MainNavigationTabs(
    val router: AppNavigator,
    val userSession: ServiceManager,
    val accessChecker: ServiceReachabilityManager
) : NavigationBarManager() {

    /**
     * Tabs are added to viewGroup or the popup in the order of the calls below, and the layout
     * flags decide which tabs exist. The closing setupButtons call must come after every add so
     * that its loop sees all children.
     */
    override fun setupRouterButtons(
        context: Context,
        viewGroup: ViewGroup,
        mainRouterFragment: RouterFragment,
        secondary: RouterFragment
    ) {
        // Cleared at the start of every pass, before any tab is added.
        popupController = null
        // A phone without a profile layout gives true, and any tablet gives false. A phone with a
        // profile layout gives true only when wide, so a narrow profile-layout phone gets the same
        // tab set as a tablet.
        val isSecondaryNavigation =
            !DisplayUtils.isTablet && (!DisplayUtils.hasProfileLayout() || DisplayUtils.isWideScreen(context))
        // Always the opposite of isSecondaryNavigation, so the MORE tab is added exactly once:
        // either in the compact block or in the wide-tablet block near the end.
        val isWideTablet = !isSecondaryNavigation


        // The second argument is a fixed true or false for every tab except hotspot and settings,
        // where it follows isSecondaryNavigation.
        addButtonOrPopupItem(
            R.id.tab_home, false, ItemName.HOME,
            context, viewGroup,
            R.string.for_you,
            context.resolveThemeAttribute(R.attr.homeNavIcon, R.drawable.ic_homefeed),
            context.resolveThemeAttribute(R.attr.homeFilledNavIcon, R.drawable.ic_homefeed_filled),
            View.OnClickListener { router.openNewsfeed(mainRouterFragment, "TopNews", null, false) })

        addButtonOrPopupItem(
            R.id.tab_local_store, false, ItemName.LOCAL_STORE,
            context, viewGroup,
            R.string.catalog_title,
            context.resolveThemeAttribute(R.attr.localStoreNavIcon, R.drawable.ic_publications),
            context.resolveThemeAttribute(R.attr.localStoreFilledNavIcon, R.drawable.ic_publications_filled),
            View.OnClickListener { router.openFeaturedCatalog(mainRouterFragment, null, false) }
        )

        addButtonOrPopupItem(
            R.id.tab_my_library,
            false,
            ItemName.MY_LIBRARY,
            context,
            viewGroup,
            R.string.navigation_my_library,
            context.resolveThemeAttribute(R.attr.myLibraryNavIcon, R.drawable.ic_download),
            context.resolveThemeAttribute(R.attr.myLibraryFilledNavIcon, R.drawable.ic_download_filled),
            View.OnClickListener { router.openMyLibrary(mainRouterFragment) }
        )
        // The compact layout gets a sign-in tab plus two bookmark entries, BOOKMARKS and
        // BOOKMARKS_ANON, both routed through openBookmarks. setupButtons later toggles which of
        // these is shown.
        if (isSecondaryNavigation) {
            // Sign-in opens the same issues screen on the secondary router that openBookmarks
            // falls back to for users who are not registered.
            addButtonOrPopupItem(
                R.id.tab_signin, false, ItemName.SIGNIN,
                context, viewGroup,
                R.string.sing_in,
                context.resolveThemeAttribute(R.attr.accountNavIcon, R.drawable.ic_account),
                context.resolveThemeAttribute(R.attr.accountFilledNavIcon, R.drawable.ic_account_filled),
                View.OnClickListener { router.openIssues(secondary, true) }
            )

            addButtonOrPopupItem(
                R.id.tab_bookmarks, false, ItemName.BOOKMARKS,
                context, viewGroup,
                R.string.bookmarks,
                context.resolveThemeAttribute(R.attr.bookmarksNavIcon, R.drawable.ic_bookmark),
                context.resolveThemeAttribute(R.attr.bookmarksFilledNavIcon, R.drawable.ic_bookmark_filled),
                View.OnClickListener { openBookmarks(mainRouterFragment, secondary) }
            )
            addButtonOrPopupItem(
                R.id.tab_bookmarks_anon,
                true,
                ItemName.BOOKMARKS_ANON,
                context,
                viewGroup,
                R.string.bookmarks,
                context.resolveThemeAttribute(R.attr.bookmarksNavIcon, R.drawable.ic_bookmark),
                context.resolveThemeAttribute(R.attr.bookmarksFilledNavIcon, R.drawable.ic_bookmark_filled),
                View.OnClickListener { openBookmarks(mainRouterFragment, secondary) }
            )
        } else {
            // The wide layout has a single bookmarks tab and no BOOKMARKS_ANON entry.
            addButtonOrPopupItem(
                R.id.tab_bookmarks, false, ItemName.BOOKMARKS,
                context, viewGroup,
                R.string.bookmarks,
                context.resolveThemeAttribute(R.attr.bookmarksNavIcon, R.drawable.ic_bookmark),
                context.resolveThemeAttribute(R.attr.bookmarksFilledNavIcon, R.drawable.ic_bookmark_filled),
                View.OnClickListener {
                    openBookmarks(
                        mainRouterFragment,
                        secondary
                    )
                }
            )
        }

        if (isSecondaryNavigation) {
            // The compact MORE tab calls openMore, while the wide-tablet MORE tab near the end
            // calls openMoreTabs.
            addButtonOrPopupItem(
                R.id.tab_more, false, ItemName.MORE,
                context, viewGroup,
                R.string.navigation_more,
                context.resolveThemeAttribute(R.attr.moreNavIcon, R.drawable.ic_more),
                context.resolveThemeAttribute(R.attr.moreFilledNavIcon, R.drawable.ic_more),
                View.OnClickListener { router.openMore() }
            )
        }
        // Needs both the hotspot feature flag and a SUCCESS result from Google Play services.
        // Because of the &&, Play services is queried only when the flag is on, and any other
        // ConnectionResult, such as a missing or outdated install, leaves the tab out.
        if (AppContainer.instance().appInfo.featureFlags.hotspot &&
            com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        ) {
            addButtonOrPopupItem(
                R.id.tab_cyvevan, isSecondaryNavigation, ItemName.HOTSPOT_MAP,
                context, viewGroup,
                R.string.hotspothub_title,
                context.resolveThemeAttribute(R.attr.hotspotNavIcon, R.drawable.i_hotspot),
                context.resolveThemeAttribute(R.attr.hotspotFilledNavIcon, R.drawable.i_hotspot),
                View.OnClickListener { router.openCyveVan(mainRouterFragment, null) }
            )
        }
        addButtonOrPopupItem(
            R.id.tab_accounts, true, ItemName.ACCOUNTS,
            context, viewGroup,
            R.string.my_account,
            context.resolveThemeAttribute(R.attr.accountNavIcon, R.drawable.ic_account),
            context.resolveThemeAttribute(R.attr.accountFilledNavIcon, R.drawable.ic_account_filled),
            View.OnClickListener { router.openAccount(mainRouterFragment) }
        )

        addButtonOrPopupItem(
            R.id.tab_settings,
            isSecondaryNavigation,
            ItemName.SETTINGS,
            context,
            viewGroup,
            R.string.more_settings,
            context.resolveThemeAttribute(R.attr.settingsNavIcon, R.drawable.ic_settings),
            context.resolveThemeAttribute(R.attr.settingsFilledNavIcon, R.drawable.ic_settings),
            View.OnClickListener { router.openSettings(mainRouterFragment) }
        )

        if (isWideTablet) {
            addButtonOrPopupItem(R.id.tab_more, false, ItemName.MORE,
                context, viewGroup,
                R.string.navigation_more,
                context.resolveThemeAttribute(R.attr.moreNavIcon, R.drawable.ic_more),
                context.resolveThemeAttribute(R.attr.moreFilledNavIcon, R.drawable.ic_more),
                View.OnClickListener { router.openMoreTabs() }
            )
        }

        // Blog icons are plain drawables rather than theme attributes, so a theme cannot swap
        // them.
        addButtonOrPopupItem(R.id.tab_blog,true,ItemName.BLOG,
            context, viewGroup,
            R.string.blog, R.drawable.lm_blog, R.drawable.lm_blog,
            View.OnClickListener { router.openBlog(mainRouterFragment) }
        )

        // Only the wide layout gets this avatar-style account button, added through addButton,
        // which takes no boolean argument.
        if (!isSecondaryNavigation) {
            addButton(R.id.tab_accounts, ItemName.ACCOUNTS_TABLET ,context,
                viewGroup,
                R.string.sing_in, R.drawable.user_photo, R.drawable.user_photo,
                View.OnClickListener { router.openAccountTablet(mainRouterFragment, secondary) }
            )
        }

        // Applies the session and reachability state to the tabs just added.
        setupButtons(context, viewGroup)
    }

    /**
     * Can be called on its own to refresh the bar, and it reads the session and reachability
     * afresh on each call. Every child of ll must be a NavigationBarButton, because the cast in
     * the loop throws otherwise.
     */
    override fun setupButtons(context: Context, ll: ViewGroup) {
        val isLargeScreen = DisplayUtils.isTablet && DisplayUtils.isWideScreen(context)
        val isTabletTarget = DisplayUtils.isTablet || DisplayUtils.hasProfileLayout()
        // True only for a wide profile layout with layoutVersion below 4. For example,
        // layoutVersion 4 gives false even on a wide screen.
        val forceShow = (DisplayUtils.hasProfileLayout() && DisplayUtils.layoutVersion < 4) && DisplayUtils.isWideScreen(
            context
        )

        // isLargeScreen implies isTablet, which implies isTabletTarget, so this reduces to "not a
        // tablet and no profile layout". A phone without a profile layout gives true, and any
        // tablet gives false.
        val anonymousMode = !isLargeScreen && !isTabletTarget

        // Read once per call and used for both the bar buttons and the popup items, so the two
        // agree within one pass.
        val isInternetAccessible = accessChecker.hasAccessibleService()

        val size = ll.childCount

        for (i in 0 until size) {
            val navigationButton = ll.getChildAt(i) as NavigationBarButton

            // The avatar gets the current service's name and external id, both passed as null when
            // there is no service. The guest badge is hidden only for a registered user and shown
            // when the service is null or unregistered.
            if (DisplayUtils.hasProfileLayout() && navigationButton is NavigationBarButtonProfile) {
                val b: NavigationBarButtonProfile = navigationButton
                val service = userSession.currentService
                b.avatarView?.setUser(service?.preferredName, service?.externalId)


                val noEmail = service != null && service.isRegisteredUser()
                b.guestBadge?.visibility = if (noEmail) View.GONE else View.VISIBLE
            }

            // The popup loop at the end matches the same seven button types. A type added to one
            // list must also be added to the other to keep the bar and the popup consistent.
            if (navigationButton.buttonName == ItemName.HOTSPOT_MAP || navigationButton.buttonName == ItemName.HOME ||
                navigationButton.buttonName == ItemName.BLOG ||
                (navigationButton.buttonName == ItemName.BOOKMARKS) ||
                navigationButton.buttonName == ItemName.BOOKMARKS_ANON ||
                navigationButton.buttonName == ItemName.SIGNIN ||
                navigationButton.buttonName == ItemName.ACCOUNTS_TABLET
            ) {
                navigationButton.setEnabled(!isInternetAccessible)
            }


            // Visibility rules run only in anonymous or forced mode; otherwise SIGNIN and
            // BOOKMARKS keep whatever visibility they already have.
            if (anonymousMode || forceShow) {
                when (navigationButton.buttonName) {
                    ItemName.SIGNIN -> {
                        val signedIn = userSession.isSignedIn
                        val hasPremium = userSession.hasPremiumAccess


                        // SIGNIN and BOOKMARKS are complements. Signed in with premium hides
                        // sign-in and shows bookmarks, while signed out, or signed in without
                        // premium, shows sign-in and hides bookmarks.
                        if (signedIn && hasPremium) {
                            navigationButton.setVisibility(View.GONE)
                        } else {
                            navigationButton.setVisibility(View.VISIBLE)
                        }
                    }

                    ItemName.BOOKMARKS -> {
                        val signedIn = userSession.isSignedIn
                        val hasPremium = userSession.hasPremiumAccess

                        if (signedIn && hasPremium) {
                            navigationButton.setVisibility(View.VISIBLE)
                        } else {
                            navigationButton.setVisibility(View.GONE)
                        }

                        // The anonymous bookmarks popup item follows sign-in only, not premium, so
                        // a signed-in user without premium sees neither the BOOKMARKS bar button
                        // nor this item. The item is updated only when a BOOKMARKS bar button is
                        // met in the loop.
                        if (popupController != null) {
                            for (item in popupController?.items!!) {
                                if (item.buttonType == ItemName.BOOKMARKS_ANON) {
                                    item.visible = !signedIn
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        if (popupController != null) {
            for (item in popupController?.items!!) {
                when (item.buttonType) {
                    ItemName.HOTSPOT_MAP, ItemName.BLOG, ItemName.HOME, ItemName.BOOKMARKS, ItemName.BOOKMARKS_ANON, ItemName.SIGNIN, ItemName.ACCOUNTS_TABLET -> item.enabled =
                        !isInternetAccessible
                    else -> {}
                }
            }
        }

    }

    /**
     * Registered users go to openMainScreen. A null service or an unregistered one falls back to
     * the issues screen on the secondary router, the same target as the sign-in tab.
     */
    fun openBookmarks(mainRouterFragment: RouterFragment?, secondaryRouterFragment: RouterFragment?) {
        val session =userSession.currentService
        if (session != null && session.isRegisteredUser()) {
            router.openMainScreen(mainRouterFragment)
        } else {
            router.openIssues(secondaryRouterFragment, true)
        }
    }

}
