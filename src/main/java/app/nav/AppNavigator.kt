/*
 * Turns navigation requests into screens built by the fragment factory and places them on router
 * fragments (the main pane or the secondary one), or starts activities and external browsers. Most
 * openers pack a Bundle under string keys, ask the factory for a screen, then replace or add a
 * child on the given router. Several dialog-style screens are shown through the router's child
 * fragment manager on tablets and added as children on phones. A request code of -1 means no
 * result is wanted; any other value goes into the arguments under "requestForResult".
 * handleDeepLink maps each deep-link item to one of these openers, while the companion and nested
 * objects offer static forms and walk a Context up to its activity and router host.
 */
package app.nav

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentActivity

import callbacks.IssueHost

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

import app.access.NoOpFragmentActionB
import app.access.TransitionType
import app.access.ServiceReachabilityManager
import app.talverex.ViewMode
import app.auth.DeviceAuthorizer
import app.books2.Book
import app.cleanup.applyTransitionAnimation
import app.dialogs3.GiftedIssueCampaignFragment
import app.di4.AppContainer
import app.factories.AppConfiguration
import factory.FragmentFactory
import app.homefeed.ArticleSource
import app.hotspot.CyveVanFragment
import app.library.MyLibraryItem
import app.pdf.ArticleImageLoader
import app.publications2.SearchFragment
import app.reader2.Article
import app.resources.TranslationLanguages
import app.ui4.ArticleDetailsFragment
import app.ui4.BaseDialogFragment
import app.ui4.BaseFragment
import app.ui4.WebViewerFragment
import devicemanagement.DeviceManagementFragment
import display.DisplayUtils
import androidx.browser.customtabs.CustomTabsIntent
import logging.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Holds the app context (used to start the reader from a deep link) and the service manager (read
 * for the current account). It also holds the configuration and network state, whose search,
 * purchase, web-settings and new-order values choose between screens.
 */
abstract class AppNavigator(
    val context: Context,
    val appHost: ServiceManager,
    val appConfig: AppConfiguration,
    val networkState: ServiceReachabilityManager,
    fragmentFactory: FragmentFactoryImpl
) {
    /**
     * Exposed as a property so the companion's static openers, which receive a navigator, can
     * reach the same factory through it.
     */
    val fragmentFactory: FragmentFactory = fragmentFactory

    /**
     * Filled by createSharedObjectBundle and keyed by hash code; this class only adds entries and
     * never removes them, so they stay for the navigator's lifetime.
     */
    val sharedObjects = HashMap<Int, Any>()

    /**
     * The request code is written into the caller's own Bundle, so the caller's args change. With
     * a null host the fragment is still created but never attached.
     */
    fun openSubscriptionScreen(host: RouterFragment?, args: Bundle, requestCode: Int) {
        if (requestCode != -1) {
            args.putInt("requestForResult", requestCode)
        }

        val fragment = fragmentFactory.createRadio(args)
        // Replaces the router's current child rather than stacking on it, and applies the shared
        // transition animation to the transaction.
        host?.replaceChildFragment(
            fragment,
            func = { it.applyTransitionAnimation() }
        )
    }

    abstract fun createIssueIntent(item: MyLibraryItem, page: String?): Intent

    /**
     * Only the hash code travels in the Bundle; the object itself stays in sharedObjects, so the
     * receiving screen must read it from this same navigator. Objects with equal hash codes share
     * one key, so passing two equal lists one after the other keeps only the second.
     */
    fun createSharedObjectBundle(sharedObject: Any, articleId: String?): Bundle {
        val extras = Bundle()
        extras.putString("issue_article_id", articleId)
        extras.putInt("shared_object_key", sharedObject.hashCode())
        sharedObjects[sharedObject.hashCode()] = sharedObject

        return extras
    }

    abstract fun createHomeIntent(): Intent

    /** The home screen of the main tab. */
    abstract fun openMainScreen(root: RouterFragment?)

    /**
     * Goes through showIssuesPage with the local-store flag off and no preloaded issues response.
     */
    fun openIssues(host: RouterFragment?, openToBookmarks: Boolean) {
        showIssuesPage(host, false, openToBookmarks, null)
    }

    fun openBooksList(host: RouterFragment?, filter: NewspaperFilter, requiresLogin: Boolean) {
        showBooksList(host, filter, requiresLogin)
    }

    /** The accounts screen, for the signed-in account when there is one. */
    fun openAccount(host: RouterFragment?) {
        // Null when there is no current service or it is not a registered user, so the accounts
        // screen opens without an account id in those cases.
        val accountId = appHost.getCurrentService()?.takeIf { it.isRegisteredUser() }?.id
        host?.replaceChildFragment(fragmentFactory.createAccountsFragment(accountId))
    }

    /** Account sync after a social sign-in: the account screen, which reads the account again. */
    fun syncAccount(host: RouterFragment?, args: android.os.Bundle?) = openAccount(host)

    /** On a tablet the accounts screen opens in the secondary pane when there is one. */
    fun openAccountTablet(host: RouterFragment?, secondary: RouterFragment?) {
        // Falls back to the host when no secondary pane exists, so a layout without one opens the
        // screen in the main router.
        openAccount(secondary ?: host)
    }

    fun openSettings(host: RouterFragment?) {
        host?.replaceChildFragment(app.settings.SettingsFragment())
    }

    /** Closes every screen opened over the host's first one. */
    fun popToRoot(host: RouterFragment?) {
        host?.popToRootChild()
    }

    /**
     * Delegates to the companion, which resolves the main router from the context; a context with
     * no router host yields a null router and nothing is attached.
     */
    fun openDefaultHomeFromContext(context: Context?) {
        openDefaultHome(this, context)
    }

    /**
     * Kept as a second name for the same call.
     */
    fun openDefaultHome(context: Context?) = openDefaultHomeFromContext(context)

    /** The activity's router host (main and secondary routers), or null. */
    fun findHost(context: Context?): FragmentHost? = RouterFragmentLookup.findRouterHost(context)

    /**
     * A null args becomes an empty Bundle because openSubscriptionScreen writes the request code
     * into it.
     */
    fun openSubscriptions(host: RouterFragment?, args: Bundle?, requestCode: Int) =
        openSubscriptionScreen(host, args ?: Bundle(), requestCode)

    /** The sign-in screen, opened for a result. */
    fun openSignInForResult(host: RouterFragment?, extras: Bundle?, requestCode: Int) =
        openAccountDialog(host, extras, requestCode, null)

    /** A home-feed section; nothing without one. */
    fun openSection(host: RouterFragment?, section: HomeFeedSection?) {
        if (section != null) openHomeFeedSection(host, section)
    }

    /** The search screen, empty. */
    fun openSearch(host: RouterFragment?) = openSearchEmpty(this, host)

    /** A notification's intent opens the app's home. */
    fun createIntent(): Intent = createHomeIntent()

    /** After sign-up without a link to follow: the home screen of the fragment's router. */
    fun openHome(fragment: BaseFragment) = openMainScreen(fragment.routerFragment)

    /**
     * JvmName keeps this member's JVM signature apart from the companion's JvmStatic
     * openArticleDetails, which has the same parameter types. The Companion qualifier is needed
     * because an unqualified call would resolve to this member and recurse.
     */
    @JvmName("openArticleDetailsOn")
    fun openArticleDetails(host: RouterFragment?, article: Article?, articleId: String?) =
        Companion.openArticleDetails(host, article, articleId)

    /**
     * Same intent as createHomeIntent; the subclass decides what it starts.
     */
    fun createMainIntent(): Intent = createHomeIntent()

    /** The user's profile is the account screen. */
    fun openProfile(host: RouterFragment?) = openAccount(host)

    /** A search from a view: the search screen of the view's main router, with the query typed in. */
    fun search(context: Context?, field: String, query: String?) =
        openSearchWithQuery(RouterFragmentLookup.getRouterFragment(context), false, query.orEmpty())

    /**
     * Unlike most openers, this one returns the created fragment, even when the host is null and
     * nothing was added. setCustomAnimations gives the forward transaction its enter and exit
     * animations; the two zeros leave the back (pop) transition unanimated.
     */
    fun openOnboarding(host: RouterFragment?, extras: Bundle, requestCode: Int): BaseFragment {
        if (requestCode != -1) {
            extras.putInt("requestForResult", requestCode)
        }
        val fragment = fragmentFactory.createOnboarding(extras)
        host?.replaceChildFragment(
            fragment,
            func = { it.setCustomAnimations(R.anim.scale_fade_in, R.anim.fade_out, 0, 0) }
        )

        return fragment
    }

    /**
     * Adds the screen over the current child instead of replacing it, so going back shows the
     * screen beneath. The fragment is returned whether or not a host received it.
     */
    fun openFeature(host: RouterFragment?, args: Bundle?): BaseFragment {
        val fragment = fragmentFactory.createFeature(args)
        host?.addChildFragment(fragment, func = ScaleFadeTransitionSetter)

        return fragment
    }

    /**
     * The default of -1 lets callers omit the request code. When a code is given and extras is
     * null a new Bundle is made; otherwise the caller's own Bundle receives the key.
     */
    fun showAuthorizationDialog(
        host: RouterFragment?,
        extras: Bundle?,
        requestCode: Int = -1
    ) {
        var args = extras
        if (requestCode != -1) {
            if (args == null) args = Bundle()
            args.putInt("requestForResult", requestCode)
        }
        // On a tablet with a null host the method returns before showing. On a phone the safe call
        // skips the add. In both cases the created dialog stays unattached.
        val dialog = fragmentFactory.createAuthorization(args)

        // Tablets show the screen as a dialog, phones add it as a child fragment
        if (DisplayUtils.isTablet()) dialog.show(host?.childFragmentManager ?: return, "AuthorizationFragment")

        else host?.addChildFragment(dialog, null, NoOpFragmentActionB)
    }

    /**
     * Uses the main router of the context's activity; a context with no router host gives null,
     * and the request then opens nothing.
     */
    fun openIssuesFromContext(context: Context?, getIssuesResponse: GetIssuesResponse?) {
        val fragment = RouterFragmentLookup.findRouterHost(context)?.mainFragment
        openIssues(this, fragment, false, getIssuesResponse)
    }

    /**
     * Packs the two flags and the optional response under their keys and hands them to
     * showAuthorizationDialog with no request code. A null response is stored as a null parcelable
     * entry.
     */
    fun showIssuesPage(
        host: RouterFragment?,
        openToLocalStore: Boolean,
        openToBookmarks: Boolean,
        getIssuesResponse: GetIssuesResponse?,
    ) {
        val args = Bundle()
        args.putBoolean("toLocalStore", openToLocalStore)
        args.putBoolean("open_bookmarks", openToBookmarks)
        args.putParcelable("get_issues_result", getIssuesResponse)

        showAuthorizationDialog(host, args, -1)
    }

    /**
     * The screen goes to the main router found from the context, not to a router the caller
     * chooses.
     */
    fun showComments(
        context: Context,
        article: Article,
        itemsJson: String?,
        isLoggedUser: Boolean,
        host: IssueHost?,
    ) {
        val fragment =
            fragmentFactory.createComments(
                article,
                itemsJson,
                isLoggedUser
            )
        // Assigned before the transaction is committed, so the fragment already has its IssueHost
        // when it is shown.
        fragment.host = host

        val routerFragment =
            RouterFragmentLookup.findRouterHost(context)
                ?.mainFragment

        // On a tablet a missing router returns without showing; on a phone the safe call skips the
        // add.
        if (DisplayUtils.isTablet()) fragment.show(
            routerFragment?.childFragmentManager ?: return,
            "CommentsFragment"
        )
        else routerFragment?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    /**
     * Handles the request code the same way as showAuthorizationDialog. Here setTarget receives
     * the target even when it is null, while showEmailConsent calls it only for a non-null target.
     */
    fun openAccountDialog(
        host: RouterFragment?,
        extras: Bundle?,
        requestCode: Int,
        target: BaseDialogFragment?,
    ) {
        var args = extras
        if (requestCode != -1) {
            if (args == null) args = Bundle()
            args.putInt("requestForResult", requestCode)
        }
        val fragment = fragmentFactory.createAuthorization(args).apply {
            setTarget(target)
        }

        if (DisplayUtils.isTablet()) fragment.show(host?.childFragmentManager ?: return, "AuthorizationFragment")

        else host?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    /** The device authorizer for an activity, which signs the device in to a service. */
    fun deviceAuthorizer(activity: FragmentActivity): DeviceAuthorizer = wrapFragmentManager(activity)

    /**
     * A sign-in from the authorization screen succeeded, its result was delivered and the user may
     * be asked for email consent (AccountAuthCallback's allowAskEmailConsent): the screen is closed
     * if it is still shown (as a dialog it closes itself only when it has no parent router) and the
     * email consent opens on the host.
     */
    fun onAuthorized(host: RouterFragment?, fragment: BaseDialogFragment) {
        // Checks that the screen is still attached and not already being removed, so a screen that
        // closed itself is not dismissed twice. dismissAllowingStateLoss avoids the exception a
        // plain dismiss throws after the activity has saved its state.
        if (fragment.isAdded && !fragment.isRemoving) {
            fragment.dismissAllowingStateLoss()
        }
        // The consent screen opens with no target dialog.
        showEmailConsent(host, null)
    }

    /**
     * Uses the authorization prompt rather than the authorization screen, but shows it under the
     * same fragment tag on tablets.
     */
    fun openAuthorizationDialog(host: RouterFragment?) {
        val fragment = fragmentFactory.createAuthorizationPrompt()

        if (DisplayUtils.isTablet()) fragment.show(host?.childFragmentManager ?: return, "AuthorizationFragment")
        else host?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    /**
     * setTarget runs only for a non-null target; otherwise the fragment keeps whatever target the
     * factory gave it.
     */
    fun showEmailConsent(host: RouterFragment?, target: BaseDialogFragment?) {
        val fragment = fragmentFactory.createEmailConsent().apply {
            target?.let { setTarget(target) }
        }

        if (DisplayUtils.isTablet()) fragment.show(
            host?.childFragmentManager ?: return,
            "EmailConsentFragment"
        )

        else host?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    /**
     * Shown without a tag on tablets, so the fragment manager cannot find it later by tag.
     */
    fun openOnboardingDialog(routerFragment: RouterFragment?) {
        val fragment = fragmentFactory.createOnboardingDialog()

        if (DisplayUtils.isTablet()) fragment.show(
            routerFragment?.childFragmentManager ?: return,
            null
        )

        else routerFragment?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    /**
     * Opens with no request code; a null issues response is stored as a null entry.
     */
    fun openRegistrationWithIssues(host: RouterFragment?, issues: GetIssuesResponse?, shouldNavigateToTrialDialog: Boolean) {
        val params = Bundle().apply {
            putParcelable("get_issues_result", issues)
            putBoolean("navigate_to_trial_dialog", shouldNavigateToTrialDialog)
        }

        openRegistration(host, params, -1)
    }

    /**
     * A Bundle is created only when a request code must be stored, so with -1 and null params the
     * factory receives null.
     */
    fun openRegistration(host: RouterFragment?, params: Bundle?, requestCode: Int) {
        var args = params
        if (requestCode != -1) {
            if (args == null) args = Bundle()
            args.putInt("requestForResult", requestCode)
        }
        val fragment = fragmentFactory.createRegistration(args)

        if (DisplayUtils.isTablet()) fragment.show(host?.childFragmentManager ?: return, "RegistrationFragment")

        else host?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    /**
     * A null args becomes an empty Bundle before it reaches the factory, and the books screen is
     * added over the current child.
     */
    fun openBookPage(host: RouterFragment?, args: Bundle?) {
        host?.addChildFragment(
            fragmentFactory.createBooksScreen(args ?: Bundle())
        )
    }

    /**
     * Only the book id is passed, under book_id, and openBookPage forwards it unchanged.
     */
    fun openBookDetails(host: RouterFragment?, bookId: String) {
        val params = Bundle().apply {
            putString("book_id", bookId)
        }

        openBookPage(host, params)
    }

    fun openFilteredSearch(
        host: RouterFragment?,
        isOpenedFromDownloaded: Boolean,
        filter: NewspaperFilter,
        useAllCategory: Boolean,
        initialQuery: String
    ) {
        // Returns before anything is built when there is no host.
        if (host == null) return

        // The issue list is chosen when search is enabled in the configuration or when
        // networkState reports an accessible service. Only the fallback search screen uses
        // isOpenedFromDownloaded and initialQuery, so on the first path the query has no effect.
        if (appConfig.search.isEnabled || networkState.hasAccessibleService()) {
            val fragment = fragmentFactory.createIssueList(filter, useAllCategory)
            host.addChildFragment(fragment)
        } else {
            openSearchWithQuery(host, isOpenedFromDownloaded, initialQuery)
        }
    }

    fun openSearchWithQuery(
        host: RouterFragment?,
        isOpenedFromDownloaded: Boolean,
        initialQuery: String
    ) {
        // An empty query is stored as is; the companion's static form passes an empty string with
        // the downloaded flag off.
        val params = android.os.Bundle().apply {
            putBoolean("opened_from_downloaded", isOpenedFromDownloaded)
            putString("initial_query", initialQuery)
        }

        val fragment = fragmentFactory.createSearch(params)
        host?.addChildFragment(fragment)
    }

    fun openVelmeLio(host: RouterFragment?, args: Bundle?) {
        // When purchases are disabled in the configuration, the same args go to the payment
        // options screen instead of the VelmeLio screen.
        if (!appConfig.purchase.isEnabled) {
            openPaymentOptions(host, args)
        } else {
            val fragment = fragmentFactory.createVelmeLio(args)

            if (DisplayUtils.isTablet()) fragment.show(host?.childFragmentManager ?: return, "VelmeLioFragment") else
                host?.addChildFragment(fragment, null, NoOpFragmentActionB)
        }
    }

    fun openPaymentOptions(host: RouterFragment?, args: Bundle?) {
        val fragment = fragmentFactory.createPaymentOptions(args)

        if (DisplayUtils.isTablet()) fragment.show(host?.childFragmentManager ?: return, "PaymentOptionsFragment") else
            host?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    fun openFeedbackForm(host: RouterFragment?, args: Bundle?) {
        // With a null host no fragment is created at all, unlike most openers here, which build
        // the fragment first and only skip the attach.
        if (host != null) {
            val fragment = fragmentFactory.createPublicationsCategory(args)
            host.addChildFragment(fragment, null, NoOpFragmentActionB)
        }
    }

    abstract fun openNewsfeed(host: RouterFragment?, feedId: String, articleId: String?, isOpenedFromWidget: Boolean)

    abstract fun openHomeFeedSection(host: RouterFragment?, section: HomeFeedSection)

    abstract fun openFlowHomeFeedSection(
        host: FlowRouterFragment?,
        section: HomeFeedSection?,
        extras: String?
    )

    abstract fun openArticle(flow: RouterFragment?, article: Article?)

    abstract fun openArticleInIssue(
        fragment: RouterFragment?,
        language: TranslationLanguages.Language?,
        viewMode: ViewMode?,
        articleStoreEnabled: Boolean,
        issueStoreEnabled: Boolean,
        article: Article?,
        imageLoader: ArticleImageLoader?,
        source: ArticleSource?,
        openBookmarks: Boolean
    )

    /**
     * Main-pane items (lists, catalogs, library, newsfeed, search) go to mainHost; single-item
     * screens such as sign-in, book or article details, new order, web pages and campaign landing
     * go to secondaryHost. An item type without a branch throws IllegalStateException, so every
     * new DeepLinkItem subtype needs its own branch.
     */
    fun handleDeepLink(mainHost: RouterFragment?, secondaryHost: RouterFragment?, item: DeepLinkItem) {

        when(item) {
            is DeepLinkItem.Authorization -> {
                // The link's credentials, server, provider and flags become arguments of the
                // sign-in screen, which opens with no request code.
                val args = bundleOf(
                    "username" to item.username,
                    "password" to item.password,
                    "SERVER_URL" to item.server,
                    "provider" to item.signInProvider,
                    "auth_key" to item.authKey,
                    "is_new_user" to item.isNewUser
                )
                showAuthorizationDialog(secondaryHost, args)
            }
            is DeepLinkItem.BooksList -> {
                showBooksList(mainHost, createBooksFilter(), item.requiresLogin)
            }
            is DeepLinkItem.BookDetails -> {
                openBookDetails(secondaryHost, item.bookId)
            }
            is DeepLinkItem.PublicationsList -> {
                // Replaces the main router's current child, unlike most other deep links here,
                // which stack. The two false values turn off the radio list and the all-categories
                // option.
                val fragment = fragmentFactory.createFilteredIssues(item.newspaperFilter, false, false, item.requiresLogin)
                mainHost?.replaceChildFragment(fragment)
            }
            is DeepLinkItem.ArticleDetails -> {
                // Only the id is known from the link, so the details screen gets a null article
                // and the id in its arguments.
                openArticleDetails(secondaryHost, null, item.articleId)
            }
            is DeepLinkItem.Search -> {
                openFilteredSearch(mainHost, false, createAllFilter(), false, item.initialQuery)
            }
            is DeepLinkItem.NewOrder -> {
                // Goes to the companion's openNewOrder with no service name and no request code,
                // forwarding the link's date, force-download and reload flags.
                openNewOrder(this, secondaryHost, item.cid, null, item.date, item.forceDownload, -1, reloadCatalog = item.reloadCatalog)
            }
            is DeepLinkItem.MyLibrary -> {
                // The cid and date travel as arguments of the library screen, which replaces the
                // main router's child.
                openMyLibrary(mainHost, bundleOf("cid" to item.cid, "date" to item.date))
            }
            is DeepLinkItem.Newsfeed -> {
                openNewsfeed(mainHost, item.mode, item.articleId, item.fromWidget)
            }
            is DeepLinkItem.PublicationsCatalog -> {
                val params = Bundle().apply {
                    putString("countrycode", item.country)
                    putString("region", item.region)
                    putString("publication_type", item.type)
                    putString("language_iso_code", item.language)
                    putString("category", item.category)
                    putBoolean("reloadCatalog", item.reloadCatalog)
                    // The filter sequence is converted to an array for putStringArray; an empty
                    // sequence gives an empty array.
                    putStringArray("sequence", item.filterSequence.toTypedArray())
                }
                openPublicationsCatalog(mainHost, params)
            }
            is DeepLinkItem.MyPublications -> {
                // A Favorites-mode filter is the only argument, so the catalog opens filtered in
                // that mode.
                openPublicationsCatalog(mainHost, bundleOf("filter" to NewspaperFilter(
                    NewspaperFilter.Mode.Favorites
                )))
            }
            is DeepLinkItem.WebPage -> {
                val args = bundleOf("WEB_URL" to item.url)
                // Added over the secondary router's current child; with no secondary host the link
                // is dropped.
                secondaryHost?.addChildFragment(WebViewerFragment(args))
            }
            is DeepLinkItem.Reader -> {
                // The lookup result shadows the deep-link item. An id with no library entry starts
                // nothing; a found item starts the reader activity from the navigator's stored
                // context.
                val item = AppContainer.getInstance().userRepository.findById(item.myLibraryItemId)
                if (item != null) {
                    val intent = createIssueIntent(item, null)
                    context.startActivity(intent)
                }
            }
            is DeepLinkItem.StartTrial -> {
                // Trial path, product id and document id each open the same catalog on the main
                // router; the branches differ only in the single argument key.
                val params = bundleOf("trial_path" to item.trialPath)
                openPublicationsCatalog(mainHost, params)
            }
            is DeepLinkItem.IapPurchase -> {
                val params = bundleOf("product_id" to item.productId)
                openPublicationsCatalog(mainHost, params)
            }
            is DeepLinkItem.Gift -> {
                val params = bundleOf(
                        "bookmarkId" to item.bookmarkId,
                        "campaignId" to item.campaignId,
                        "cid" to item.cid
                )
                // The gift's bookmark, campaign and cid values go to a home screen added over the
                // main router.
                val fragment = fragmentFactory.createHome(params)
                mainHost?.addChildFragment(fragment)
            }
            is DeepLinkItem.PublicationsWithDocument -> {
                val params = bundleOf("document_id" to item.documentId)
                openPublicationsCatalog(mainHost, params)
            }
            is DeepLinkItem.CyveVan -> {
                // The link's bounds are stored under north-east and south-west keys. openCyveVan
                // then opens nothing unless the cyveVan flag is on.
                val bundle = bundleOf(
                    "search" to item.search,
                    "northEastLat" to item.northLatitude,
                    "northEastLng" to item.northLongitude,
                    "southWestLat" to item.southLatitude,
                    "southWestLng" to item.southLongitude
                )
                openCyveVan(mainHost, bundle)
            }
            is DeepLinkItem.CampaignLanding -> {
                // Nothing happens without a secondary host. The fragment is built directly rather
                // than through the factory and gets the fade transition.
                if (secondaryHost != null) {
                    val args = bundleOf("id" to item.campaignId)
                    secondaryHost.addChildFragment(
                        GiftedIssueCampaignFragment().apply {
                            this.arguments = args
                        },
                        func = FadeTransitionSetter
                    )
                }
            }
            else -> throw IllegalStateException("Not supported - $item")
        }
    }

    abstract fun createReaderIntent(book: Book?, forceSpecifiedBook: Boolean?): Intent

    abstract fun openFeaturedCatalog(
        mainHost: RouterFragment?,
        featuredTopicId: Int?,
        reloadCatalog: Boolean
    )

    fun openMyLibrary(fragment: RouterFragment?, params: Bundle?) {
        // Null params reach the factory unchanged, and the library replaces the router's current
        // child.
        val myLibraryFragment = fragmentFactory.createMyLibrary(params)
        fragment?.replaceChildFragment(myLibraryFragment)
    }

    fun openTranslation(fragment: RouterFragment?) {
        val args = Bundle()
        // The translation_open flag is the only argument.
        args.putBoolean("translation_open", true)
        fragment?.replaceChildFragment(fragmentFactory.createTranslation(args))
    }

    abstract fun getFragmentTag(fragmentClass: Class<*>, extras: Bundle?): String

    fun openPublicationsCatalog(mainHost: RouterFragment?, args: Bundle?) {
        val fragment = fragmentFactory.createPublicationsCatalog(args)
        // Adds rather than replaces, so the catalog stacks over the main router's current screen.
        mainHost?.addChildFragment(fragment)
    }

    fun openDeviceManagement(host: RouterFragment?, params: Bundle?, asModal: Boolean): DeviceManagementFragment? {
        val webSettings = appConfig.webSettings
        val webUrl = webSettings.webUrl

        // When the web settings ask for the web URL and it is not empty, a web viewer is added and
        // the method returns null. Otherwise the native screen is built with params as its
        // arguments and returned.
        if (webSettings.useWebUrl && webUrl.isNotEmpty()) {
            val extras = bundleOf("WEB_URL" to webUrl)
            host?.addChildFragment(WebViewerFragment(extras))

        } else {
            val fragment = DeviceManagementFragment()
            fragment.arguments = params

            // Shown as a dialog only on a tablet with asModal set, under the same tag as the
            // authorization dialog. A tablet with a null host returns the fragment without showing
            // it.
            if (DisplayUtils.isTablet() && asModal) {
                fragment.show(host?.childFragmentManager ?: return fragment, "AuthorizationFragment")

            } else {
                host?.addChildFragment(fragment, null, NoOpFragmentActionB)
            }
            return fragment
        }

        return null
    }

    fun showGeofencingPermission(mainFragment: RouterFragment?) {
        val fragment = fragmentFactory.createGeofencingPermission()

        // Dialog on tablets, child fragment on phones; a missing router shows nothing on either.
        if (DisplayUtils.isTablet()) fragment.show(mainFragment?.childFragmentManager ?: return, "GeofencingPermissionFragment")

        else mainFragment?.addChildFragment(fragment, null, NoOpFragmentActionB)
    }

    fun openCyveVan(fragment: RouterFragment?, params: Bundle?) {
        // Read from the app container on each call, so the current flag value decides every open.
        val hasCyveVanFeature = AppContainer.getInstance().appInfo.flags.cyveVan
        // Without the cyveVan flag the call opens nothing.
        if (hasCyveVanFeature) {
            val cyveVanFragment = fragmentFactory.createCyveVan(params)
            // The tag comes from the subclass's getFragmentTag for this class and the fragment's
            // own arguments.
            fragment?.addChildFragment(cyveVanFragment, getFragmentTag(CyveVanFragment::class.java, cyveVanFragment.arguments))
        }
    }

    fun openHotSpotSearch(fragment: RouterFragment?, search: String?) {
        // bundleOf keeps a null search as a null entry.
        val params = bundleOf("search" to search)
        openCyveVan(fragment, params)
    }

    fun openPublicationsDefault(fragment: RouterFragment?) {
        // The catalog gets null arguments and is added over the current child.
        val publicationsFragment = fragmentFactory.createPublicationsCatalog(null)
        fragment?.addChildFragment(publicationsFragment)
    }

    /** The local store is the publications catalog (as the accounts screen opens it). */
    fun openLocalStore(host: RouterFragment?) = openPublicationsDefault(host)

    /** Bookmarks of a signed-in user are on the main screen (as the bookmarks tab opens them). */
    fun openBookmarks(host: RouterFragment?) = openMainScreen(host)

    fun showSubscriptionAndPurchasesDialog(host: RouterFragment?, args: Bundle?, asDialog: Boolean) {
        // openFragment receives no tag; asDialog picks the DIALOG transition type, otherwise
        // Default.
        host?.openFragment(fragmentFactory.createSubscriptionsFragment(args), null,
            if (asDialog) TransitionType.DIALOG else TransitionType.Default)
    }

    /** The subscriptions offered for an article's channels (args "cids"), as a dialog. */
    fun openBundles(host: RouterFragment?, args: Bundle?) = showSubscriptionAndPurchasesDialog(host, args, true)

    /** The subscriptions page, opened from a view's context. */
    fun openPage(context: Context?) =
        showSubscriptionAndPurchasesDialog(RouterFragmentLookup.getRouterFragment(context), null, false)

    /** The sign-in (device activation) checker of the login screen. */
    fun createLoginChecker(activity: FragmentActivity): DeviceAuthorizer = deviceAuthorizer(activity)

    /** The companion's launchExternalWebViewer, for callers that hold a navigator. */
    @JvmName("launchExternalWebViewerOn")
    fun launchExternalWebViewer(context: Context?, url: String?) = Companion.launchExternalWebViewer(context, url)

    /** The More button shows the navigation bar's popup of the items that did not fit, under that button. */
    fun openMore() {
        // Nothing happens when the navigation bar has no popup controller. The popup is anchored
        // to the tab_more view of the popup's activity and is skipped when that view is absent.
        val popup = AppContainer.instance().navBarController.popupController ?: return
        popup.activity.findViewById<android.view.View>(R.id.tab_more)?.let { popup.show(it) }
    }

    /** The wide-tablet More button: the same popup. */
    fun openMoreTabs() = openMore()

    /**
     * The URL comes from the url_blog string and opens from the host's activity; a null host gives
     * a null context, which launchExternalBrowser ignores.
     */
    fun openBlog(host: RouterFragment?) =
        launchExternalBrowser(host?.activity, context.getString(R.string.url_blog))

    /** The onboarding (edit publications / personalization) screen, opened for a result. */
    fun openForResult(host: RouterFragment?, extras: Bundle, requestCode: Int) = openOnboarding(host, extras, requestCode)

    fun openFragmentForResult(host: RouterFragment?, extras: Bundle, requestCode: Int) = openOnboarding(host, extras, requestCode)

    // The other version's names.
    /** After the auto-translate prompt is confirmed: the translation settings. */
    fun navigateTo(host: RouterFragment?) = openTranslation(host)

    /** The premium landing (callers pass "is_long"). */
    fun navigateTo(host: RouterFragment?, args: Bundle?) = openVelmeLio(host, args)

    /** After a successful registration: the premium landing. */
    fun openPaywall(host: RouterFragment?, source: androidx.fragment.app.Fragment) = openVelmeLio(host, bundleOf("is_long" to true))

    /** The subscriptions screen (payment options' subscriptions link). */
    fun open(host: RouterFragment?, args: Bundle?) = showSubscriptionAndPurchasesDialog(host, args, false)

    /** The profile (its id is the current account's). */
    fun open(host: RouterFragment?, profileId: String) = openProfile(host)

    /** The sign-in screen (a dialog on tablets). */
    fun openAuthorization(host: RouterFragment?, extras: Bundle?, asDialog: Boolean) = showAuthorizationDialog(host, extras)

    /**
     * The toLocalStore flag is the only argument and no request code is set; the target is passed
     * on to the authorization screen.
     */
    fun openSignIn(host: RouterFragment?, toLocalStore: Boolean, asDialog: Boolean, target: BaseDialogFragment?) =
        openAccountDialog(host, bundleOf("toLocalStore" to toLocalStore), -1, target)

    /** An article opened from the details screen: its details (the page area is not used). */
    fun openDetailsOrReader(flow: RouterFragment?, article: Article, pageRect: android.graphics.RectF?) =
        Companion.openArticleDetails(flow, article, null)

    /** The article's menu (its comments) in a flow router. */
    fun openArticleMenu(host: RouterFragment?, article: Article) {
        (host as? FlowRouterFragment)?.showArticleMenu(article)
    }

    /**
     * Forwards to the companion, which replaces the host's current child with the filtered issue
     * list and does not require login.
     */
    fun showPublicationsList(host: RouterFragment?, filter: NewspaperFilter, isRadioList: Boolean, showAllCategories: Boolean) =
        Companion.showPublicationsList(this, host, filter, isRadioList, showAllCategories)

    /** The other version's order opener: ppi is the request code (-1: none), doReload reloads the catalog. */
    fun openNewOrder(
        routerFragment: RouterFragment?, cid: String? = null, serviceGroupName: String? = null, date: String? = null,
        doReload: Boolean = false, ppi: Int = -1, isAddToHistory: Boolean = true, autoTranslate: Boolean = false,
        showTopButtonsBar: Boolean = true
    ) = Companion.openNewOrder(this, routerFragment, cid, serviceGroupName, date, false, ppi, reloadCatalog = doReload)

    /**
     * requiresLogin is stored as show_popup_on_missing_content, and the catalog is added over the
     * main router's current screen.
     */
    fun showBooksList(mainHost: RouterFragment?, filter: NewspaperFilter, requiresLogin: Boolean) {
        val params = bundleOf(
            "filter" to filter,
            "show_popup_on_missing_content" to requiresLogin
        )

        val fragment = fragmentFactory.createBooksCatalog(params)
        mainHost?.addChildFragment(fragment)
    }

    fun openMyLibrary(fragment: RouterFragment?) = openMyLibrary(fragment, null)

    abstract fun canOpenExternally(context: Context?, fragment: RouterFragment?): Boolean

    fun openNewOrderSimple(fragment: RouterFragment?, cid: String?, serviceName: String?, date: String?, requestCode: Int) {
        // Never forces a download; the companion keeps the request code only when it is not -1.
        openNewOrder(this, fragment, cid, serviceName, date, false, requestCode)
    }

    /**
     * A null date stays null. Otherwise it becomes a four-digit year followed by a two-digit month
     * and day with no separators, and Locale.US keeps the digits Western whatever the device
     * locale. A new SimpleDateFormat is made per call because its instances hold mutable state and
     * must not be shared across threads.
     */
    fun openNewOrderByDate(host: RouterFragment?, cid: String?, date: Date?) {
        openNewOrderSimple(
            host,
            cid,
            null,
            date?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) },
            -1
        )
    }

    /**
     * Static forms take the navigator as their first argument, so callers holding only a navigator
     * reference, or calling from Java, can use them.
     */
    companion object {
        @JvmStatic
        fun hasSearchFragment(routerFragment: RouterFragment?): Boolean {
            if (routerFragment != null) {
                for (fragment in routerFragment.childFragments) {
                    // Compares exact classes, so a subclass of SearchFragment does not count; a
                    // null router gives false.
                    if (fragment.javaClass == SearchFragment::class.java) return true
                }
            }
            return false
        }

        /**
         * Builds a new DeviceAuthorizer for the activity on each call, with the flag false;
         * nothing is cached.
         */
        @JvmStatic
        fun wrapFragmentManager(activity: FragmentActivity) =
            DeviceAuthorizer(activity, false)

        @JvmStatic
        fun openDefaultHome(router: AppNavigator, context: Context?) {
            // Resolves the main router of the context's activity and opens the issues page there
            // with both flags off.
            router.showIssuesPage(RouterFragmentLookup.getRouterFragment(context), false, false, null)
        }

        @JvmStatic
        fun launchExternalWebViewer(context: Context?, url: String?) {
            // Any exception from parsing the URL or launching the custom tab is logged under this
            // tag instead of thrown. A null context skips the launch, though the intent is still
            // built.
            try {
                val tabsIntent = CustomTabsIntent.Builder().build()
                context?.let {
                    tabsIntent.launchUrl(it, Uri.parse(url))
                }
            } catch (e: Exception) {
                Logger.DEFAULT.apply {
                    tag("launchExternalWebViewer")
                    e(e)
                }
            }
        }

        @JvmStatic
        fun openArticleDetails(host: RouterFragment?, article: Article?, articleId: String?) {
            // The article object is set directly on the fragment and the id goes into its
            // arguments under a fully qualified key; either may be null, as deep links pass only
            // the id.
            host?.replaceChildFragment(
                ArticleDetailsFragment().apply {
                    this.article = article
                    arguments = Bundle().apply {
                        putString("com.evsanor.pressreader.android.ArticleId", articleId)
                    }
                },
                func = { it.applyTransitionAnimation() }
            )
        }

        @JvmStatic
        fun createIssueBundle(
            title: String?,
            cid: String?,
            date: String?,
            isBackPageActive: Boolean,
            service: String?
        ): Bundle {
            // All five values are stored under issue_ keys; null strings are kept as null entries.
            return Bundle().apply {
                putString("issue_title", title)
                putString("issue_cid", cid)
                putString("issue_date", date)
                putString("issue_service_name", service)
                putBoolean("issue_back_pageview", isBackPageActive)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun openNewOrder(
            router: AppNavigator,
            fragment: RouterFragment?,
            cid: String?,
            serviceName: String?,
            date: String?,
            needForceDownload: Boolean,
            requestCode: Int,
            subscribeButtonEnabled: Boolean = true,
            isEditionMode: Boolean = false,
            reloadCatalog: Boolean = false
        ) {
            // For -1, bundleOf stores null under requestForResult, so the key is present but empty
            // rather than missing; title is always stored as null.
            val args = bundleOf(
                "new_order_cid" to cid,
                "subscribe_button_enabled" to subscribeButtonEnabled,
                "service_name" to serviceName,
                "new_order_date" to date,
                "forceDownload" to needForceDownload,
                "requestForResult" to requestCode.takeIf { it != -1 },
                "title" to null,
                "edition_mode" to isEditionMode,
                "reloadCatalog" to reloadCatalog
            )
            val fragmentFactory = router.fragmentFactory
            // The tablet layout of the new-order screen is chosen by configuration rather than by
            // DisplayUtils, and either form is added over the router's current child.
            val createSubscriptionDialog =
                if (router.appConfig.newOrder.useTabletLayout) fragmentFactory.createNewOrderTablet(args) else
                    fragmentFactory.createNewOrder(args)
            fragment?.addChildFragment(createSubscriptionDialog)
        }

        @JvmStatic
        fun showPublicationsList(
            router: AppNavigator,
            host: RouterFragment?,
            filter: NewspaperFilter,
            isRadioList: Boolean,
            showAllCategories: Boolean
        ) {
            // Login is never required here, and the list replaces the host's current child.
            val fragment = router.fragmentFactory.createFilteredIssues(filter, isRadioList, showAllCategories, false)
            host?.replaceChildFragment(fragment)
        }

        @JvmStatic
        fun openTopNews(router: AppNavigator, fragment: RouterFragment?) {
            // Opens the newsfeed in TopNews mode with no article and not from a widget.
            router.openNewsfeed(fragment, "TopNews", null, false)
        }

        @JvmStatic
        fun openIssues(
            router: AppNavigator,
            fragment: RouterFragment?,
            openToBookmarks: Boolean = false,
            getIssuesResponse: GetIssuesResponse? = null
        ) {
            // Without JvmOverloads, Java callers must pass all four arguments; the local-store
            // flag is always off.
            router.showIssuesPage(fragment, false, openToBookmarks, getIssuesResponse)
        }

        @JvmStatic
        fun openSearch(
            router: AppNavigator,
            fragment: RouterFragment?,
            view: Boolean,
            filter: NewspaperFilter,
            useAllCategory: Boolean
        ) {
            // The search starts with an empty query, and view is passed as the
            // opened-from-downloaded flag.
            router.openFilteredSearch(fragment, view, filter, useAllCategory, "")
        }

        @JvmStatic
        fun openSearchWithQueryStatic(router: AppNavigator, fragment: RouterFragment?) {
            router.openSearchWithQuery(fragment, false, "")
        }

        @JvmStatic
        fun launchExternalBrowser(context: Context?, url: String?) {
            if (context != null) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the browser start from a non-activity context
                    // such as the application context. Failures, including a URL no app can open,
                    // are logged instead of thrown.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Logger.DEFAULT.apply {
                        tag("launchExternalBrowser")
                        e(e)
                    }
                }
            }
        }

        @JvmStatic
        fun findActivity(context: Context?) = RouterFragmentLookup.findActivity(context)!!

        @JvmStatic
        fun activityOf(context: Context?) = findActivity(context)

        @JvmStatic
        fun getActivity(context: Context?) = findActivity(context)

        @JvmStatic
        fun getRouterFragment(context: Context?): RouterFragment? = RouterFragmentLookup.getRouterFragment(context)

        /**
         * Null when the activity has no router host or its host has no secondary pane.
         */
        @JvmStatic
        fun getSecondaryRouterFragment(context: Context?): RouterFragment? =
            RouterFragmentLookup.getSecondaryRouterFragment(context)

        @JvmStatic
        fun findRouterFragment(context: Context?): RouterFragment? = RouterFragmentLookup.getRouterFragment(context)

        @JvmStatic
        fun routerFor(context: Context?): RouterFragment? = RouterFragmentLookup.getRouterFragment(context)

        @JvmStatic
        fun openPublicationsList(
            router: AppNavigator,
            host: RouterFragment?,
            filter: NewspaperFilter,
            isRadioList: Boolean,
            showAllCategories: Boolean
        ) = showPublicationsList(router, host, filter, isRadioList, showAllCategories)

        @JvmStatic
        fun openSearchEmpty(router: AppNavigator, fragment: RouterFragment?) = openSearchWithQueryStatic(router, fragment)

        /** The app's navigator. */
        @JvmStatic
        fun from(context: Context?): AppNavigator = AppContainer.instance()!!.appNavigator()

        @JvmStatic
        fun openCatalog(
            router: AppNavigator,
            host: RouterFragment?,
            filter: NewspaperFilter,
            isRadioList: Boolean,
            showAllCategories: Boolean
        ) = showPublicationsList(router, host, filter, isRadioList, showAllCategories)

        /** The books of an author; the filter already selects them. */
        @JvmStatic
        fun openBooksListFragment(host: RouterFragment?, filter: NewspaperFilter, author: Any?) {
            // Uses the app container's navigator rather than one passed in, and never sets the
            // login popup flag.
            from(null).showBooksList(host, filter, false)
        }

        @JvmStatic
        fun openBooksCatalogFragment(host: RouterFragment?, filter: NewspaperFilter) {
            from(null).showBooksList(host, filter, false)
        }

        @JvmStatic
        fun openBookDetailsFragment(host: RouterFragment?, bookId: String) {
            // Uses the app container's navigator, so it does not depend on which navigator the
            // caller holds.
            from(null).openBookDetails(host, bookId)
        }

        /** The static form of the member (navigator first); flags is the default-argument mask. */
        @JvmStatic
        fun showAuthorizationDialog(router: AppNavigator, host: RouterFragment?, extras: Bundle?, requestCode: Int, flags: Int) =
            router.showAuthorizationDialog(host, extras, requestCode)

        @JvmStatic
        fun showAuthorization(router: AppNavigator, context: Context?) {
            // Opens sign-in on the main router of the context's activity, with no arguments and no
            // request code.
            router.showAuthorizationDialog(getRouterFragment(context), null)
        }
    }

    /** The router fragments of an activity: the main pane, and the secondary one when shown. */
    object Routers {
        @JvmStatic
        fun getMainRouter(context: Context?): RouterFragment? = RouterFragmentLookup.getRouterFragment(context)

        /**
         * The secondary pane wins when present, so the main pane is used only on layouts without
         * one.
         */
        @JvmStatic
        fun getTopRouter(context: Context?): RouterFragment? =
            RouterFragmentLookup.getSecondaryRouterFragment(context) ?: RouterFragmentLookup.getRouterFragment(context)
    }

    /** The same lookups as RouterFragmentLookup, under the names the callers use. */
    object RouterLookup {
        @JvmStatic
        fun getRouterFragment(context: Context?): RouterFragment? = RouterFragmentLookup.getRouterFragment(context)
    }

    object ContextHelper {
        /**
         * Same rule as the companion's findActivity: a context with no activity behind it throws.
         */
        @JvmStatic
        fun getActivity(context: Context?) = RouterFragmentLookup.findActivity(context)!!
    }

    object RouterFragmentLookup {
        @JvmStatic
        fun getRouterFragment(context: Context?): RouterFragment? {
            // Null when the context has no router host.
            return findRouterHost(context)?.mainFragment
        }

        @JvmStatic
        fun findRouterFragment(context: Context?): RouterFragment? = getRouterFragment(context)

        @JvmStatic
        fun getSecondaryRouterFragment(context: Context?): RouterFragment? {
            return findRouterHost(context)?.secondaryFragment
        }

        @JvmStatic
        fun findRouterHost(context: Context?): FragmentHost? {
            // A FragmentHost context is used as is. For any other wrapper, the activity is found
            // from its base context and cast, so that activity must be a FragmentHost or the cast
            // throws ClassCastException. Any other context gives null.
            return when (context) {
                is FragmentHost -> context
                is ContextWrapper -> findActivity(context.baseContext) as FragmentHost?
                else -> null
            }
        }

        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            // Walks base contexts until an Activity appears, so a themed wrapper around a view
            // still resolves; a chain with no activity, such as the application context, gives
            // null.
            return when (context) {
                is Activity -> context
                is ContextWrapper -> findActivity(context.baseContext)
                else -> null
            }
        }
    }
}

/** The host's main router, under the name the payment screens use. */
val FragmentHost.routerFragment: RouterFragment? get() = mainFragment

/** MainRouter's name for the router lookups. */
typealias RouterHelper = AppNavigator.RouterFragmentLookup
