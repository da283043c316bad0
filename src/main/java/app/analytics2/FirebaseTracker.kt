/*
 * Turns app callbacks from six listener interfaces into Firebase Analytics events: each callback
 * logs a named event with a Bundle of parameters, logs a screen view, or does nothing. Screen
 * views go through sendScreenView, which copies a caller's bundle, adds the screen name and class,
 * and logs the standard screen_view event; the companion logScreen calls it with an empty bundle.
 * The analytics instance is nullable, and every logging call is behind a safe call, so a null
 * instance makes each callback log nothing, though onTrialStarted still loads the subscription.
 * The store field is read at call time only by the two sponsor tap events.
 */
package app.analytics2

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import analytics3.ReaderEventListener
import analytics3.PublicationActionsListener
import analytics3.PublicationLauncher
import analytics3.PublicationsView
import analytics3.ArticleOpenListener
import analytics3.PublicationsScreenView
import app.di4.AppContainer
import app.library.MyLibraryItem
import app.reader2.Article
import app.remote.SubscriptionApi
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.dralalia.MirovikManager

/**
 * Both constructor values are read-only here; analytics may be null, and store is only read for
 * its currentStatus hotspot and industry values.
 */
class FirebaseTracker(val analytics: FirebaseAnalytics?, val store: MirovikManager) :
    ReaderEventListener, PublicationLauncher, PublicationsScreenView, ArticleOpenListener,
    PublicationActionsListener, PublicationsView {

    /**
     * Builds the add_to_cart bundle in two steps, the purchase item's fields and then the content
     * fields from issue, and logs it only when analytics is present.
     */
    override fun onAddToCart(item: ReaderEventListener.PurchaseItem, issue: CatalogIssue?) {
        analytics?.run {
            val value = Bundle()
            with(item) {
                value.putString("item_id", itemId)
                value.putString("item_name", itemName)
                value.putString("item_category", itemCategory.value)
                value.putDouble("price", price)
                value.putString("currency", currency)
                value.putInt("quantity", quantity)
                // Inside with(item) the bare name value still means the local Bundle, because a
                // local variable wins over a receiver member, so this.value is needed to read the
                // item's own value.
                value.putDouble("value", this.value)
            }

            // first.first becomes content_id from cid, first.second becomes content_name from
            // cidOrAlias, and second becomes content_category from the item type's analyticsName;
            // each null falls back to an empty string.
            val content: Pair<Pair<String, String>, String> =
                if (issue == null)
                    // With no issue all three content keys are still written, as empty strings, so
                    // the event always carries the same keys.
                    Pair("", "") to ""
                else
                    Pair(issue.cid ?: "", issue.cidOrAlias ?: "") to (issue.itemType?.analyticsName
                        ?: "")

            with(content) {
                value.putString("content_id", first.first)
                value.putString("content_name", first.second)
                value.putString("content_category", second)
            }

            logEvent("add_to_cart", value)
        }
    }

    /**
     * The campaign may be null and is stored as given; source and medium are fixed to the gifted
     * issue adget values, the same ones bindNewspaperView uses.
     */
    override fun onGiftedIssueAdgetShown(campaign: String?) {
        sendScreenView(
            bundleOf(
                "utm_campaign" to campaign,
                "utm_source" to "gifted_issue_campaign",
                "utm_medium" to "gifted_issue_adget"
            ),
            "Gifted Issue Adget",
            "PR_GiftedIssueAdget"
        )
    }

    /**
     * The age is passed through unchanged as an int parameter.
     */
    override fun onIssueDateChanged(age: Int) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putInt("age", age)
            logEvent("PR_Issue_Date_Changed", bundle)
        }
    }

    override fun onSearchResultsForTerm(
        activity: FragmentActivity?,
        term: String?,
        contextName: ReaderEventListener.FeedSection
    ) {
        // A null term appears as the text null inside the screen name, and the activity is not
        // used.
        logScreen(this, "Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun onCarModeDownloaded() {
        // Some parameterless events pass an empty Bundle and others pass null, as
        // onSignUpFormShown does.
        analytics?.logEvent("PR_Car_Downloaded", Bundle())
    }

    override fun onSubscribeToReadClicked(copy: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("copy", copy)
            logEvent("PR_UI_SubscribeToReadButton", bundle)
        }
    }

    override fun onMainMenuSelected(selection: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("selection", selection)
            logEvent("PR_Main_Menu", bundle)
        }
    }

    override fun onSearchInterestSeeAllClicked() {
        analytics?.logEvent("PR_Search_Interest_SeeAll_Click", Bundle())
    }

    /**
     * Loads the subscription of the service that is active at call time and logs only from inside
     * the subscribe callback, so the event can arrive after this method returns.
     */
    override fun onTrialStarted() {
        val subscription = SubscriptionApi.loadSubscription(
            AppContainer.getInstance().getServiceManager().getActiveService()
        )
        // The trial event is only logged when the subscription reports a trial name
        subscription.subscribe { state, _ ->
            if (state != null && !state.trialName.isNullOrEmpty()) {
                val bundle = Bundle()
                // RevenueSource is added only when it is non-empty, so the event can go out with
                // an empty bundle.
                if (!state.revenueSource.isNullOrEmpty()) {
                    bundle.putString("RevenueSource", state.revenueSource)
                }
                // The event name is built from the trial name, so a trial named Basic logs
                // PR_Basic_subscription_trial_started, one event name for each distinct trial.
                analytics?.logEvent("PR_" + state.trialName + "_subscription_trial_started", bundle)
            }
        }
    }

    /**
     * The screen name is passed through as given and may be null; the activity is not used.
     */
    override fun onCatalogShown(activity: FragmentActivity?, screenName: String?) {
        logScreen(this, screenName, "PR_Catalog")
    }

    override fun onShared(content: ReaderEventListener.ContentKind, title: String) {
        analytics?.run {
            val bundle = Bundle()
            // The content kind is recorded by its name property, and the title is recorded as
            // given.
            bundle.putString("content", content.name)
            bundle.putString("title", title)
            logEvent("PR_Shared", bundle)
        }
    }

    override fun onSignUpFormShown() {
        analytics?.logEvent("PR_Signup_Form", null)
    }

    override fun onAccountDeleted(result: Boolean) {
        analytics?.run {
            val value = Bundle()
            value.putBoolean("result", result)
            logEvent("PR_Account_Delete", value)
        }
    }

    /**
     * Each argument contributes its value string under its own key: card, action and context.
     */
    override fun onBannerAction(
        card: ReaderEventListener.OnboardingStep,
        action: ReaderEventListener.OfferAction,
        context: ReaderEventListener.HomeTab
    ) {
        analytics?.run {
            val value = Bundle()
            value.putString("card", card.value)
            value.putString("action", action.value)
            value.putString("context", context.value)
            logEvent("PR_Banner", value)
        }
    }

    /**
     * Empty overrides satisfy the interfaces; these callbacks produce no Firebase event.
     */
    override fun onToggleChanged(enabled: Boolean) {
    }

    override fun onIssueDownloadStarted(newspaper: MyLibraryItem?) {
    }

    override fun onIssueDownloadCompleted(newspaper: MyLibraryItem?) {
    }

    override fun onExternalEvent(event: String?, category: String?, action: String?, label: String?) {
    }

    /**
     * The bundle is created before the null check, and the title key carries the article slug
     * rather than a display title.
     */
    override fun onBookmarkAdded(article: Article) {
        val value = Bundle()

        analytics?.run {
            value.putString("title", article.slug)
            value.putString("action", "added")
            logEvent("PR_Bookmark_Changed", value)
        }
    }

    override fun onInterestAdded(interest: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("interest", interest)
            logEvent("PR_Interest_Added", bundle)
        }
    }

    /**
     * The screen name comes from the issue's display title; the activity is not used.
     */
    override fun onIssueFlowShown(context: Activity, newspaper: MyLibraryItem) {
        logScreen(this, newspaper.issueInfo.displayTitle, "PR_Issue_Flow")
    }

    override fun onSearchInterestClicked(allTab: Boolean) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putBoolean("all_tab", allTab)
            logEvent("PR_Search_Interest_Click", bundle)
        }
    }

    override fun onAppResumed() {
    }

    /**
     * The title key carries cidOrAlias, the same identifier used by onFavoriteAdded and
     * onAutoDownloadSwitched.
     */
    override fun onFavoriteRemoved(issue: CatalogIssue) {
        analytics?.run {
            val value = Bundle()
            value.putString("title", issue.cidOrAlias)
            logEvent("PR_Favorite_Removed", value)
        }
    }

    override fun onDownloadedShown(activity: FragmentActivity?) {
        logScreen(this, "Downloaded", "PR_Downloaded")
    }

    override fun onLibraryShown(activity: FragmentActivity?) {
    }

    override fun onAppLaunched() {
    }

    /**
     * Uses the standard login event name; only the method is recorded and the service is ignored.
     */
    override fun onLogin(service: Service, method: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("method", method)
            logEvent("login", bundle)
        }
    }

    override fun onCommentsShown(context: Activity, article: Article) {
        logScreen(this, "Comments list for " + article.slug, "PR_Comments")
    }

    /**
     * Uses the standard purchase event with the value and currency exactly as passed.
     */
    override fun onPurchase(value: Double, currency: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putDouble("value", value)
            bundle.putString("currency", currency)
            logEvent("purchase", bundle)
        }
    }

    /**
     * Logs a PR_Replica screen view named after the issue's display title, adding the gifted issue
     * UTM parameters only when a campaign is given.
     */
    override fun bindNewspaperView(
        newspaperView: NewspaperView?,
        newspaper: MyLibraryItem,
        utmCampaign: String?
    ) {
        // run is called without a safe call, so the block runs for a null view as well; nothing
        // inside reads the view.
        newspaperView.run {
            val screenName = newspaper.issueInfo.displayTitle
            // Without a campaign the bundle is empty, so a null campaign never yields partial UTM
            // keys.
            val utm = if (utmCampaign != null)
                bundleOf(
                    "utm_campaign" to utmCampaign,
                    "utm_source" to "gifted_issue_campaign",
                    "utm_medium" to "gifted_issue_adget"
                )
            else Bundle()
            val category = "PR_Replica"

            sendScreenView(utm, screenName, category)
        }
    }

    /**
     * The screen name joins a fixed prefix with the collection's name.
     */
    override fun onBookmarksShown(activity: FragmentActivity?, collection: Collection) {
        logScreen(this, "Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun onAllPaymentOptionsShown() {
        analytics?.logEvent("PR_All_Payment_Options", null)
    }

    override fun onPaymentCancelled() {
    }

    /**
     * Records both language arguments as passed, under from and to.
     */
    override fun onTranslate(from: String, to: String) {
        analytics?.run {
            val value = Bundle()
            value.putString("from", from)
            value.putString("to", to)
            logEvent("PR_Translate", value)
        }
    }

    override fun onSearchPublicationSeeAllClicked() {
        analytics?.logEvent("PR_Search_Publication_SeeAll_Click", Bundle())
    }

    override fun onInterestRemoved(interest: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("interest", interest)
            logEvent("PR_Interest_Removed", bundle)
        }
    }

    /**
     * The screen name is built from the issue's cidOrAlias.
     */
    override fun onListenShown(issue: CatalogIssue) {
        logScreen(this, "Listen to ${issue.cidOrAlias}", "PR_Listen")
    }

    /**
     * Three book search callbacks log the same screen name, Search, and only their screen class
     * tells them apart.
     */
    override fun onSearchBookTabClicked() {
        logScreen(this, "Search", "PR_SearchBookTabClick")
    }

    /**
     * The method may be null and is stored as given under the standard sign_up event.
     */
    override fun onSignUp(method: String?) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("method", method)
            logEvent("sign_up", bundle)
        }
    }

    override fun onNotificationSettingChanged(name: String?, enabled: Boolean) {
    }

    override fun onIssueOpened(newspaper: MyLibraryItem?) {
    }

    /**
     * The added flag maps to the action text added or removed, so false gives removed.
     */
    override fun onAutoDownloadSwitched(issue: CatalogIssue, added: Boolean) {
        analytics?.run {
            val value = Bundle()
            value.putString("action", if (added) "added" else "removed")
            value.putString("title", issue.cidOrAlias)
            logEvent("PR_AutoDownload_Switched", value)
        }
    }

    /**
     * Bundle(bundle) copies the caller's bundle, so adding the screen keys leaves that bundle
     * unchanged; since the screen keys are put after the copy, they override any screen name or
     * class the caller's bundle already holds.
     */
    fun sendScreenView(bundle: Bundle, screenName: String?, screenClass: String?) {
        analytics?.run {
            val params = Bundle(bundle)
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
            logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        }
    }

    override fun onTranslationStarted(
        auto: Boolean,
        to: String,
        from: String,
        flowType: ReaderEventListener.ActionSource
    ) {
    }

    /** The publication launcher's name for a sponsor carousel tap. */
    override fun onSelfPubAction(activity: Activity?, i: Int, str: String) = onSponsorCarouselTapped(activity, i, str)

    /**
     * Missing or empty hotspot and industry values are sent as the text 0, so an empty hotspotId
     * is logged as 0. currentStatus is read again for each key at call time.
     */
    override fun onSponsorCarouselTapped(activity: Activity?, position: Int, title: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("Title", title)
            bundle.putInt("ListPosition", position)
            bundle.putString(
                "HotspotID",
                if (!store.currentStatus.hotspotId.isNullOrEmpty()) store.currentStatus.hotspotId else "0"
            )
            bundle.putString(
                "industry",
                if (!store.currentStatus.industry.isNullOrEmpty()) store.currentStatus.industry else "0"
            )
            logEvent("PR_Sponsor_tap_Carousel", bundle)
        }
    }

    /**
     * The resource id, code and service alias are ignored; the book order and book read screens
     * share the name Books.
     */
    override fun onBookOrderShown(resourceId: Int, code: String?, serviceAlias: String?) {
        logScreen(this, "Books", "PR_Book_Order")
    }

    override fun onSignInFormShown() {
        analytics?.logEvent("PR_Signin_Form", null)
    }

    /**
     * Only a widget launch adds the top-stories UTM parameters; otherwise the screen view carries
     * just the slug and the class.
     */
    override fun onArticleTextShown(activity: FragmentActivity?, article: Article, fromWidget: Boolean) {
        val bundle = if (fromWidget)
            bundleOf(
                "utm_campaign" to "top-stories",
                "utm_source" to "pressreader",
                "utm_medium" to "widget"
            )
        else Bundle()
        sendScreenView(bundle, article.slug, "PR_Article_Text")
    }

    override fun onSearchInterestTabClicked() {
        analytics?.logEvent("PR_Search_Interest_Tab_Click", Bundle())
    }

    override fun onSearchArticleTabClicked() {
        analytics?.logEvent("PR_Search_Article_Tab_Click", Bundle())
    }

    override fun onHomeShown(activity: FragmentActivity?) {
    }

    /**
     * fromResults is ignored, so clicks from results and from elsewhere log the same screen view.
     */
    override fun onSearchBookClicked(fromResults: Boolean) {
        logScreen(this, "Search", "PR_SearchBookClick")
    }

    override fun onCyveVanShown(activity: FragmentActivity?) {
        logScreen(this, "Hotspot Map", "PR_Hotspot_Map")
    }

    override fun onMenuAction(action: ReaderEventListener.UserAction) {
    }

    override fun onOnboardingCompleted() {
    }

    override fun onOnboardingInterestsShown(activity: FragmentActivity?) {
        logScreen(this, "Onboarding Interests", "PR_Onboarding_Interests")
    }

    override fun onOnboardingSkipped() {
    }

    override fun onSearchArticleSeeAllClicked() {
        analytics?.logEvent("PR_Search_Article_SeeAll_Click", Bundle())
    }

    /**
     * Title changes are logged as a PR_Settings screen whose name joins Section with the new
     * title.
     */
    override fun onTitleChange(title: String) {
        logScreen(this, "Section - $title", "PR_Settings")
    }

    override fun onArticleSwiped(
        direction: String?,
        source: String?,
        from: Article?,
        to: Article?,
        byUser: Boolean
    ) {
    }

    /**
     * Builds the same content keys as add_to_cart, with the same empty-string fallbacks, but with
     * no item fields.
     */
    override fun onViewItemList(issue: CatalogIssue?) {
        analytics?.run {
            val value = Bundle()

            val content: Pair<Pair<String, String>, String> =
                if (issue == null)
                    Pair("", "") to ""
                else
                    Pair(issue.cid ?: "", issue.cidOrAlias ?: "") to (issue.itemType?.analyticsName
                        ?: "")

            with(content) {
                value.putString("content_id", first.first)
                value.putString("content_name", first.second)
                value.putString("content_category", second)
            }

            logEvent("view_item_list", value)
        }
    }

    /**
     * Threshold events carry no parameters; this one passes null inside run, and the other two
     * call logEvent directly.
     */
    override fun onThreshold30ArticlesFeed() {
        analytics?.run {
            logEvent("PR_Threshold_30articlesFeed", null)
        }
    }

    override fun onMyLibraryShown(activity: FragmentActivity?) {
    }

    override fun onFavoriteAdded(issue: CatalogIssue) {
        analytics?.run {
            val value = Bundle()
            value.putString("title", issue.cidOrAlias)
            logEvent("PR_Favorite_Added", value)
        }
    }

    override fun onSearchArticlesLoaded(totalCount: Int, allTab: Boolean) {
        analytics?.run {
            val value = Bundle()
            value.putInt("total_article_count", totalCount)
            value.putBoolean("all_tab", allTab)
            logEvent("PR_Search_Article_Loaded", value)
        }
    }

    override fun onCarFeedFlowShown() {
        analytics?.logEvent("PR_Car_Feed_Flow", Bundle())
    }

    /** The publication launcher's name for a sponsor welcome-message tap. */
    override fun onSelfPubItem(i: Int, str: String) = onSponsorWelcomeMessageTapped(i, str)

    /**
     * Writes the same four keys and the same 0 fallbacks as onSponsorCarouselTapped under a
     * different event name, so key changes must be made in both methods.
     */
    override fun onSponsorWelcomeMessageTapped(position: Int, title: String) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("Title", title)
            bundle.putInt("ListPosition", position)
            bundle.putString(
                "HotspotID",
                if (!store.currentStatus.hotspotId.isNullOrEmpty()) store.currentStatus.hotspotId else "0"
            )
            bundle.putString(
                "industry",
                if (!store.currentStatus.industry.isNullOrEmpty()) store.currentStatus.industry else "0"
            )
            logEvent("PR_Sponsor_tap_WelcomeMessage", bundle)
        }
    }

    override fun onTopNewsShown() {
    }

    override fun onThreshold10ArticlesFeed() {
        analytics?.logEvent("PR_Threshold_10articlesFeed", null)
    }

    override fun onSearchArticleClicked(allTab: Boolean) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putBoolean("all_tab", allTab)
            logEvent("PR_Search_Article_Click", bundle)
        }
    }

    override fun onForYouShown(activity: FragmentActivity?) {
        logScreen(this, "For You", "PR_Feed_Flow")
    }

    override fun onAccountsShown() {
        logScreen(this, "Accounts", "PR_Accounts")
    }

    override fun onSearchPublicationTabClicked() {
        analytics?.logEvent("PR_Search_Publication_Tab_Click", Bundle())
    }

    override fun onSearchActivated(context: Activity, term: String) {
        analytics?.run {
            val value = Bundle()
            value.putString("term", term)
            logEvent("PR_Search_Activated", value)
        }
    }

    /**
     * Both content values may be null and are stored as given.
     */
    override fun onPaymentRestore(contentId: String?, contentName: String?) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putString("content_id", contentId)
            bundle.putString("content_name", contentName)
            logEvent("PR_Payment_Restore", bundle)
        }
    }

    /**
     * Logs the same screen name and class as onSearchResultsShown, so the two callbacks cannot be
     * told apart in the data.
     */
    override fun onSearchResultsScreenShown() {
        logScreen(this, "Search", "PR_Search_Results")
    }

    /**
     * The search term is stored under the key name, not term as in onSearchActivated.
     */
    override fun onSearchDropdownClicked(context: Activity, type: String?, term: String) {
        analytics?.run {
            val value = Bundle()
            value.putString("type", type)
            value.putString("name", term)
            logEvent("PR_Search_Dropdown_Clicked", value)
        }
    }

    /**
     * Unlike onAddToCart, view_item records only the item id, name and category, leaving out
     * price, currency, quantity and value.
     */
    override fun onViewItem(item: ReaderEventListener.PurchaseItem, issue: CatalogIssue?) {
        analytics?.run {
            val value = Bundle()
            with(item) {
                value.putString("item_id", itemId)
                value.putString("item_name", itemName)
                value.putString("item_category", itemCategory.value)
            }

            val content: Pair<Pair<String, String>, String> =
                if (issue == null)
                    Pair("", "") to ""
                else
                    Pair(issue.cid ?: "", issue.cidOrAlias ?: "") to (issue.itemType?.analyticsName
                        ?: "")

            with(content) {
                value.putString("content_id", first.first)
                value.putString("content_name", first.second)
                value.putString("content_category", second)
            }

            logEvent("view_item", value)
        }
    }

    override fun onCarListenShown(title: String) {
        logScreen(this, "Listen to $title", "PR_Car_Listen")
    }

    override fun onSearchPublicationClicked(allTab: Boolean) {
        analytics?.run {
            val bundle = Bundle()
            bundle.putBoolean("all_tab", allTab)
            logEvent("PR_Search_Publication_Click", bundle)
        }
    }

    override fun onBookLimitMessageShown() {
        logScreen(this, "Books", "PR_BookLimitMessage")
    }

    /**
     * The screen name is Order followed by the issue's cidOrAlias.
     */
    override fun onIssueOrderShown(activity: FragmentActivity?, newspaper: CatalogIssue) {
        logScreen(this, "Order ${newspaper.cidOrAlias}", "PR_Issue_Order")
    }

    override fun onSearchHistoryTermClicked() {
        analytics?.logEvent("PR_Search_History_Term_Click", Bundle())
    }

    override fun onThreshold10IssuesOpen() {
        analytics?.logEvent("PR_Threshold_10issuesopen", null)
    }

    override fun onBookReadShown(resourceId: Int, code: String?, serviceAlias: String?) {
        logScreen(this, "Books", "PR_Book_Read")
    }

    /**
     * The car catalog screen name is passed through unchanged.
     */
    override fun onCarCatalogShown(screenName: String) {
        logScreen(this, screenName, "PR_Car_Catalog")
    }

    override fun onCarModeClosed() {
    }

    // Car mode is logged through the onCar* callbacks; the Android Auto callbacks add nothing.
    override fun onAndroidAutoBrowse() {}

    override fun onAndroidAutoEvent() {}

    override fun onAndroidAutoRefresh() {}

    override fun onAndroidAutoScreen(str: String) {}

    override fun onAndroidAutoSearch(str: String) {}

    override fun onTranslationCompleted(to: String, from: String, source: ReaderEventListener.ActionSource?) {
    }

    override fun onSearchBookSeeAllClicked() {
        logScreen(this, "Search", "PR_SearchBookSeeAllClick")
    }

    override fun onCarMyLibraryShown() {
        analytics?.logEvent("PR_Car_MyLibrary", Bundle())
    }

    override fun onOnboardingTitlesShown(activity: FragmentActivity?) {
        logScreen(this, "Onboarding Titles", "PR_Onboarding_Titles")
    }

    /**
     * bundleOf stores the Long duration as a long and keeps a null campaign as a null value.
     */
    override fun onGiftedIssueVideoPlayed(duration: Long, campaign: String?) {
        analytics?.logEvent(
            "PR_GiftedIssuesVideoPlayed",
            bundleOf(
                "duration" to duration,
                "utm_campaign" to campaign,
                "utm_source" to "gifted_issue_campaign",
                "utm_medium" to "gifted_issue_adget"
            )
        )
    }

    // Book, ad-widget and search-panel callbacks: the ones the app calls log an event; the rest
    // are not mapped to a Firebase event, like onToggleChanged above.
    override fun onBooksAction(i: Int, str: String?, str2: String?) {
    }

    /**
     * The int argument becomes item_id as a string and str2 becomes item_name, with null turned
     * into an empty string; str is ignored, so i 42 with str2 null logs item_id 42 and an empty
     * item_name.
     */
    override fun onBooksItemAction(i: Int, str: String?, str2: String?) {
        analytics?.logEvent("PR_Book_Details", bundleOf("item_id" to i.toString(), "item_name" to (str2 ?: "")))
    }

    override fun onBooksOpened() {
    }

    override fun onAdgetEvent(str: String?) {
    }

    override fun onAdgetTimed(j: Long, str: String?) {
        // A null campaign string becomes empty, and the Long delay is stored as a long.
        analytics?.logEvent("PR_Adget_Shown", bundleOf("campaign" to (str ?: ""), "delay" to j))
    }

    override fun onSearchOpened() {
    }

    override fun onSearchStarted() {
    }

    override fun onSearchCleared() {
    }

    override fun onSearchFiltered(z: Boolean) {
    }

    override fun onSearchDismissed() {
    }

    override fun onSearchEnabled(z: Boolean) {
    }

    override fun onSearchHistoryCleared() {
    }

    override fun onSearchReset() {
    }

    override fun onSearchTapped() {
    }

    override fun onSearchToggled(z: Boolean) {
    }

    override fun onSearchSubmitted() {
    }

    override fun onSearchPositionChanged(i: Int, z: Boolean) {
    }

    /**
     * Gives the same Search and PR_Search_Results pair as onSearchResultsScreenShown.
     */
    override fun onSearchResultsShown() {
        logScreen(this, "Search", "PR_Search_Results")
    }

    override fun onSearchScopeChanged(z: Boolean) {
    }

    override fun onSearchClosed() {
    }

    companion object {
        @JvmStatic
        fun logScreen(tracker: FirebaseTracker, screenName: String?, screenClass: String?) {
            // A fresh empty Bundle means these screen views carry only the screen name and class.
            tracker.sendScreenView(Bundle(), screenName, screenClass)
        }
    }
}
