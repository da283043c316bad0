/*
 * Declares an analytics listener whose methods all have empty default bodies, so an implementation
 * overrides only the events it reports, and a caller can fire any event on any implementation
 * without error. The interface holds no state, so the order of calls such as onActivityStarted,
 * onActivityResumed and onActivityPaused is left to callers and implementations. Nested enums
 * carry the fixed strings sent with events, and PurchaseItem groups a purchase's price, currency
 * and offer details for the cart and purchase callbacks. Many methods share the same parameter
 * list, so overriding one has no effect on calls made to a look-alike.
 */
package analytics3

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.library.MyLibraryItem
import app.reader2.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * An analytics event sink. Every event does nothing unless the tracker overrides it.
 */
interface ReaderEventListener {

    /**
     * Home tabs as reported with banner, onboarding and plan events; each value is the
     * display-style text, with spaces and capitals.
     */
    enum class HomeTab(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        Accounts("Accounts")
    }

    /**
     * Shares the values "For You" and "Publications" with HomeTab, so comparing the value strings
     * treats ForYou from both enums as equal, while comparing the constants does not. Inside this
     * enum, Newspaper names the constant; at interface level the same name is the import alias for
     * CatalogIssue.
     */
    enum class FeedSection(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        OnboardingInterest("Onboarding Interests"),
        Newspaper("Issue replica")
    }

    /**
     * Has no string value, unlike the other enums here, so any text sent for it comes from the
     * constant's name.
     */
    enum class ContentKind { Article, Issue, Comment, Campaign }

    /** An action chosen from a reader menu (FirebaseTracker.onMenuAction). */
    interface UserAction

    /**
     * Values are lowercase with underscores, for example DOWNLOADED_ISSUE carries
     * "downloaded_issue". Several methods take this as nullable and two take it as non-null, so
     * only some callers may omit it.
     */
    enum class ActionSource(val value: String) {
        DOWNLOADED_ARTICLE("downloaded_article"),
        DOWNLOADED_ISSUE("downloaded_issue"),
        SETTINGS("settings"),
    }

    /**
     * Reused by both onPermissionResult and onRedeemResult, so the same three values describe a
     * permission prompt and a redeem outcome.
     */
    enum class PermissionResult(val value: String) {
        PRESENTED("presented"),
        ALLOWED("allowed"),
        DENIED("denied"),
    }

    /**
     * One value covers each stage: Presented when shown, then Close or Proceed once the user acts,
     * all lowercase.
     */
    enum class OfferAction(val value: String) {
        Close("close"),
        Proceed("proceed"),
        Presented("presented"),
    }

    /**
     * These values keep spaces and capitals, unlike the lowercase values of OfferAction. Compare
     * them exactly as written.
     */
    enum class OnboardingStep(val value: String) {
        /**
         * For example, PersonalizationCompleted carries "Personalization Completed", with the
         * space, not an underscore.
         */
        PremiumTrial("Premium Trial"),
        HotSpotServices("HotSpot Services"),
        Personalization("Personalization"),
        PersonalizationCompleted("Personalization Completed"),
        Books("Books"),
    }

    /** A purchased item; [quantity] is always 1. */
    data class PurchaseItem private constructor(
        val itemId: String,
        val itemName: String,
        val itemCategory: ItemCategory,
        val price: Double,
        val currency: String,
        val quantity: Int,
        val value: Double,
        val isPremium: Boolean,
        var offerPosition: Int?,
        var offerText: String?,
    ) {
        /**
         * Fills quantity with 1 before calling the private primary constructor, and no public path
         * passes any other quantity. value is stored as given and is never computed from price and
         * quantity. offerPosition and offerText are var and, being constructor properties of a
         * data class, count in equals and hashCode, so changing them after an item is used as a
         * map key or set member changes its hash.
         */
        constructor(
            itemId: String,
            itemName: String,
            itemCategory: ItemCategory,
            price: Double,
            currency: String,
            value: Double,
            isPremium: Boolean,
            offerPosition: Int?,
            offerText: String?,
        ) : this(itemId, itemName, itemCategory, price, currency, 1, value, isPremium, offerPosition, offerText)

        /**
         * Chains through the constructor above with null offerPosition and offerText. For example,
         * ("id", "name", Subscription, 4.99, "USD", 4.99, true) builds an item with quantity 1 and
         * both offer fields null.
         */
        constructor(
            itemId: String,
            itemName: String,
            itemCategory: ItemCategory,
            price: Double,
            currency: String,
            value: Double,
            isPremium: Boolean,
        ) : this(itemId, itemName, itemCategory, price, currency, value, isPremium, null, null)
    }

    /**
     * Lowercase with underscores, like ActionSource; SingleCopy carries "single_copy".
     */
    enum class ItemCategory(val value: String) {
        Subscription("subscription"),
        SingleCopy("single_copy"),
        Unknown("unknown"),
    }

    /**
     * Takes the same parameter types as onReaderViewBound, so a caller can reach either one with
     * the same arguments.
     */
    fun bindNewspaperView(view: NewspaperView?, newspaper: MyLibraryItem, mediaTitle: String?) {}
    /**
     * Lists to before from, as onItemOpened and onTranslationCompleted do with the same parameter
     * types, whereas onTransition, onTranslate, onLanguageSwitched and onTranslationRequested list
     * from first; named arguments keep the order straight.
     */
    fun onAccessRequested(to: String, from: String, source: ActionSource?) {}
    /**
     * Has the same parameter types and order as onTranslationStarted, with the Boolean first and a
     * non-null ActionSource.
     */
    fun onAccessResult(result: Boolean, to: String, from: String, flowType: ActionSource) {}
    fun onAccountDeleted(result: Boolean) {}
    fun onAccountSignedOut() {}
    fun onAccountsShown() {}
    /** A document was opened in the document reader. */
    fun trackDocumentOpened(activity: Activity, document: MyLibraryItem) {}
    fun onActivityPaused(fragmentActivity: FragmentActivity?) {}
    fun onActivityResumed() {}
    fun onActivityStarted() {}
    /**
     * Takes a non-null PurchaseItem but a nullable issue, unlike onPurchaseAttempt and
     * onPurchaseComplete, which require both.
     */
    fun onAddToCart(item: PurchaseItem, issue: CatalogIssue?) {}
    fun onAlertViewResumed(fragmentActivity: FragmentActivity?) {}
    fun onAllPaymentOptionsShown() {}
    fun onAppLaunched() {}
    fun onAppResumed() {}
    fun onArticleNavigationChanged(article: Article) {}
    fun onArticleOpened(article: MyLibraryItem?) {}
    fun onArticleOpenedFromSources() {}
    fun onArticleSelected(context: Activity, article: Article) {}
    fun onArticleShared(content: ContentKind, title: String) {}
    /**
     * Has the same parameter shape as onPaywallShown and onOfferRedeemed: two nullable strings,
     * two nullable articles, then a Boolean.
     */
    fun onArticleSwiped(direction: String?, source: String?, from: Article?, to: Article?, byUser: Boolean) {}
    fun onArticleTextShown(activity: FragmentActivity?, article: Article, fromWidget: Boolean) {}
    fun onAttach() {}
    fun onAuthFailed() {}
    fun onAuthRequested() {}
    /**
     * The four strings are positional and all nullable, so an override must map them by position.
     */
    fun onAuthTokenExpired(first: String?, second: String?, third: String?, fourth: String?) {}
    fun onAutoDownloadSwitched(issue: CatalogIssue, added: Boolean) {}
    /**
     * onBannerAction, onOnboardingResult and onPlanResult all take the same OnboardingStep,
     * OfferAction and HomeTab triple.
     */
    fun onBannerAction(card: OnboardingStep, action: OfferAction, context: HomeTab) {}
    fun onBookLimitMessageShown() {}
    /**
     * Has the same parameter list as onBookReadShown; resourceId is an Int, not a String.
     */
    fun onBookOrderShown(resourceId: Int, code: String?, serviceAlias: String?) {}
    fun onBookReadShown(resourceId: Int, code: String?, serviceAlias: String?) {}
    fun onBookmarkAdded(article: Article) {}
    fun onBookmarksShown(activity: FragmentActivity?, collection: Collection) {}
    fun onCancel() {}
    fun onCarCatalogShown(screenName: String) {}
    fun onCarFeedFlowShown() {}
    fun onCarListenShown(title: String) {}
    fun onCarModeClosed() {}
    fun onCarModeDownloaded() {}
    fun onCarMyLibraryShown() {}
    fun onCatalogShown(activity: FragmentActivity?, screenName: String?) {}
    fun onCategoryChanged(from: String, to: String) {}
    fun onCategorySelected(selection: String) {}
    fun onCommentsShown(context: Activity, article: Article) {}
    fun onConfigurationChanged() {}
    fun onConfirmationRequested(title: String?, message: String?) {}
    fun onContentShared(content: ContentKind, title: String) {}
    fun onCopy(copy: String) {}
    fun onCreate() {}
    fun onCreateViewResumed(fragmentActivity: FragmentActivity?) {}
    fun onCyveVanShown(activity: FragmentActivity?) {}
    fun onDestroy() {}
    fun onDetach() {}
    fun onDismiss() {}
    fun onDownloadComplete(item: CatalogIssue?) {}
    fun onDownloadQueued(pdNewspaper: CatalogIssue?) {}
    fun onDownloadRequested(to: String?) {}
    fun onDownloadStarted(publication: CatalogIssue?) {}
    fun onDownloadedShown(activity: FragmentActivity?) {}
    fun onEmailToSendCopyChanged(copy: String) {}
    fun onEventShown(issue: CatalogIssue?) {}
    fun onEventTracked(event: String?, param: String?) {}
    fun onExternalEvent(event: String?, category: String?, action: String?, label: String?) {}
    fun onFabActionSelected(fragmentActivity: FragmentActivity?) {}
    fun onFavoriteAdded(issue: CatalogIssue) {}
    fun onFavoriteRemoved(issue: CatalogIssue) {}
    /**
     * Takes a Fragment, as onFragmentFocused does, while the other fragment callbacks listed below
     * take a FragmentActivity.
     */
    fun onFeedFlowShown(fragment: Fragment?) {}
    fun onFeedSearchResultSelected(fragmentActivity: FragmentActivity?, article: Article, viewType: Boolean) {}
    fun onFilterChanged(issue: CatalogIssue?, enabled: Boolean) {}
    fun onForYouShown(activity: FragmentActivity?) {}
    fun onFormCancelled() {}
    /**
     * Among onFragmentAttached through onFragmentViewCreated, only onFragmentFocused receives a
     * Fragment; the rest receive a nullable FragmentActivity under a parameter named fragment.
     */
    fun onFragmentAttached(fragment: FragmentActivity?) {}
    fun onFragmentCreated(fragment: FragmentActivity?) {}
    fun onFragmentDestroyed(fragment: FragmentActivity?) {}
    fun onFragmentDetached(fragment: FragmentActivity?) {}
    fun onFragmentFocused(fragment: Fragment?) {}
    fun onFragmentHidden(fragment: FragmentActivity?) {}
    fun onFragmentResumed(fragment: FragmentActivity?) {}
    fun onFragmentShown(fragment: FragmentActivity?) {}
    fun onFragmentViewCreated(fragment: FragmentActivity?) {}
    fun onGiftedIssueAdgetShown(campaign: String?) {}
    /**
     * duration is a Long and campaign may be null.
     */
    fun onGiftedIssueVideoPlayed(duration: Long, campaign: String?) {}
    fun onHomeShown(activity: FragmentActivity?) {}
    fun onInterestAdded(interest: String) {}
    fun onInterestChanged(interest: String) {}
    fun onInterestRemoved(interest: String) {}
    fun onIssueClosed(article: MyLibraryItem?) {}
    /**
     * Receives only an Int named age, not the issue or a date.
     */
    fun onIssueDateChanged(age: Int) {}
    fun onIssueDownloadCompleted(newspaper: MyLibraryItem?) {}
    fun onIssueDownloadStarted(newspaper: MyLibraryItem?) {}
    fun onIssueFlowShown(context: Activity, newspaper: MyLibraryItem) {}
    fun onIssueOpened(article: MyLibraryItem?) {}
    fun onIssueOrderShown(activity: FragmentActivity?, newspaper: CatalogIssue) {}
    fun onIssueSelected() {}
    /** The order screen's events: an issue opened from [source], the date at [index] picked, auto-download set. */
    fun trackOpenIssue(source: String) {}
    fun trackIssueSelected(index: Int) {}
    /**
     * Newspaper here resolves to the import alias for CatalogIssue, not to the FeedSection
     * constant of the same name.
     */
    fun trackAutoDownload(newspaper: Newspaper, enabled: Boolean) {}
    fun onItemActionSelected(fragment: FragmentActivity?, newspaper: CatalogIssue) {}
    fun onItemAdded(item: CatalogIssue?) {}
    fun onItemDownloadRequested(item: CatalogIssue?) {}
    /**
     * The Boolean parameter is named context; it carries a flag, not an Android Context.
     */
    fun onItemDownloaded(item: CatalogIssue?, context: Boolean) {}
    fun onItemOpened(to: String, from: String, source: ActionSource?) {}
    /**
     * Has the same parameter types as onPriceSelected and onPurchase, amount first, then the
     * currency string.
     */
    fun onItemPriceChanged(price: Double, currency: String) {}
    fun onItemRemoved(item: CatalogIssue?) {}
    fun onItemSelected(listing: MyLibraryItem?) {}
    fun onLanguageChanged(interest: String) {}
    fun onLanguageSelected(interest: String) {}
    fun onLanguageSwitched(from: String, to: String) {}
    fun onLibrarySearchRefreshed() {}
    fun onLibraryShown(activity: FragmentActivity?) {}
    fun onListenShown(issue: CatalogIssue) {}
    fun onLoadingStateChanged(isLoading: Boolean) {}
    fun onLocaleChanged(interest: String) {}
    /**
     * onLogin, onServiceBound and onServiceResolved share this parameter list, so an
     * implementation has to override each one separately to see all three.
     */
    fun onLogin(service: Service, method: String) {}
    fun onLoginRequested() {}
    fun onMainMenuSelected(selection: String) {}
    fun onMyLibraryShown(activity: FragmentActivity?) {}
    fun onNavigate(article: Article) {}
    fun onNetworkChanged() {}
    fun onNewspaperListCancelled() {}
    fun onNewspaperSelected(context: Activity, newspaper: MyLibraryItem) {}
    fun onNewspaperShown(newspaper: MyLibraryItem?) {}
    fun onNotificationSettingChanged(name: String?, enabled: Boolean) {}
    fun onOfferAccepted(action: PurchaseItem?, issue: CatalogIssue?) {}
    /**
     * Both Article parameters may be null, and the second is named comment although it is typed as
     * Article.
     */
    fun onOfferRedeemed(first: String?, second: String?, article: Article?, comment: Article?, flag: Boolean) {}
    fun onOfferSelected(action: PurchaseItem?, issue: CatalogIssue?) {}
    fun onOfflineModeChanged(offline: Boolean) {}
    fun onOnboardingCompleted() {}
    fun onOnboardingInterestsShown(activity: FragmentActivity?) {}
    fun onOnboardingResult(card: OnboardingStep, action: OfferAction, context: HomeTab) {}
    fun onOnboardingSkipped() {}
    fun onOnboardingTitlesShown(activity: FragmentActivity?) {}
    fun onPageSelected(pageNumber: Int) {}
    fun onPageSheetDismissed(section: String) {}
    fun onPause() {}
    fun onPaymentCancelled() {}
    fun onPaymentRestore(contentId: String?, contentName: String?) {}
    fun onPaywallShown(action: String?, source: String?, item1: Article?, item2: Article?, paywallType: Boolean) {}
    /**
     * onRedeemResult takes the same enum, so PRESENTED, ALLOWED and DENIED serve both flows.
     */
    fun onPermissionResult(action: PermissionResult) {}
    fun onPlanResult(card: OnboardingStep, action: OfferAction, context: HomeTab) {}
    fun onPriceSelected(amount: Double, currency: String) {}
    fun onPublicationSelected(item: MyLibraryItem?) {}
    fun onPublicationsUpdated(fragmentActivity: FragmentActivity?, name: String?) {}
    fun onPurchase(value: Double, currency: String) {}
    /**
     * Accepts a nullable item and issue, while onPurchaseComplete requires both.
     */
    fun onPurchaseCompleted(item: PurchaseItem?, issue: CatalogIssue?) {}
    fun onPurchaseItemShown(action: PurchaseItem?, item: CatalogIssue?) {}
    fun onPushTokenFetched(token: String?) {}
    fun onReaderViewBound(view: NewspaperView?, newspaper: MyLibraryItem, tag: String?) {}
    fun onRedeemResult(action: PermissionResult) {}
    fun onRefresh() {}
    fun onResume() {}
    fun onRetry() {}
    fun onScreenClosed() {}
    fun onScreenOpened() {}
    fun onSearchActivated(context: Activity, term: String) {}
    fun onSearchArticleClicked(allTab: Boolean) {}
    fun onSearchArticleSeeAllClicked() {}
    fun onSearchArticleTabClicked() {}
    fun onSearchArticlesLoaded(totalCount: Int, allTab: Boolean) {}
    fun onSearchBookClicked(fromResults: Boolean) {}
    fun onSearchBookSeeAllClicked() {}
    fun onSearchBookTabClicked() {}
    fun onSearchCancelled() {}
    fun onSearchDropdownClicked(context: Activity, type: String?, term: String) {}
    fun onSearchHistoryTermClicked() {}
    fun onSearchInterestClicked(allTab: Boolean) {}
    fun onSearchInterestSeeAllClicked() {}
    fun onSearchInterestTabClicked() {}
    fun onSearchPublicationClicked(allTab: Boolean) {}
    fun onSearchPublicationSeeAllClicked() {}
    fun onSearchPublicationTabClicked() {}
    /**
     * Pairs the search term with a FeedSection, as openFeedSection does with its destination
     * string.
     */
    fun onSearchResultsForTerm(activity: FragmentActivity?, term: String?, contextName: FeedSection) {}
    fun onSearchResultsScreenShown() {}
    fun onServiceBound(service: Service, method: String) {}
    fun onServiceResolved(service: Service, method: String) {}
    fun onShared(content: ContentKind, title: String) {}
    fun onSheetSegueCompleted(fragmentActivity: FragmentActivity?) {}
    fun onShopItemSelected(fragmentActivity: FragmentActivity?, newspaper: CatalogIssue) {}
    fun onSignInFormShown() {}
    fun onSignOut() {}
    fun onSignUp(method: String?) {}
    fun onSignUpFormShown() {}
    fun onSignupRetry() {}
    fun onSignupSuccess() {}
    fun onSponsorCarouselTapped(activity: Activity?, position: Int, title: String) {}
    fun onSponsorWelcomeMessageTapped(position: Int, title: String) {}
    fun onStart() {}
    fun onStop() {}
    fun onSubscribeToReadClicked(copy: String) {}
    /**
     * Takes the price as a nullable String, unlike the Double used by onPurchase and
     * onPriceSelected, so an implementation that needs a number must parse it.
     */
    fun onSubscriptionAttempt(productId: String?, price: String?, currency: String?, context: String?) {}
    fun onSyncRequested() {}
    fun onTabHidden(tab: FragmentActivity?) {}
    fun onTabVisible(tab: FragmentActivity?) {}
    fun onTermsDialogDismissed() {}
    /**
     * The threshold events carry no count, and the interface keeps no counter, so the caller
     * decides when 10 or 30 has been reached.
     */
    fun onThreshold10ArticlesFeed() {}
    fun onThreshold10IssuesOpen() {}
    fun onThreshold30ArticlesFeed() {}
    fun onTitleChange(title: String) {}
    fun onTitleChanged(copy: String) {}
    fun onToggleChanged(enabled: Boolean) {}
    fun onTopNewsShown() {}
    fun onTransition(from: String, to: String) {}
    fun onTranslate(from: String, to: String) {}
    fun onTranslationCompleted(to: String, from: String, source: ActionSource?) {}
    fun onTranslationRequested(from: String, to: String) {}
    fun onTranslationStarted(auto: Boolean, to: String, from: String, flowType: ActionSource) {}
    fun onTrialStarted() {}
    /**
     * UserAction declares no members, so an override can learn what was chosen only by checking
     * the concrete type.
     */
    fun onMenuAction(action: UserAction) {}
    fun onUserAuthenticated(fragmentActivity: FragmentActivity?) {}
    fun onUserLoggedOutByExternalEvent(item: MyLibraryItem?) {}
    fun onViewItem(item: PurchaseItem, issue: CatalogIssue?) {}
    fun onViewItemList(issue: CatalogIssue?) {}
    fun openArticle(context: Activity, article: Article) {}
    fun openFeedSection(fragment: FragmentActivity?, to: String?, contextName: FeedSection) {}
    fun openLink(context: Activity, term: String) {}
    fun openUrl(url: String?) {}
    fun setItemDownloaded(issue: CatalogIssue?, downloaded: Boolean) {}
    fun setLoading(loading: Boolean) {}
    /**
     * The second parameter is a Boolean named context, as in onItemDownloaded.
     */
    fun setNotificationEnabled(title: String?, context: Boolean) {}
    fun setOfflineMode(offline: Boolean) {}
    fun showAlert(context: Activity, heading: String?, term: String) {}
    fun showArticleDetail(fragment: FragmentActivity?, item: Article?, expand: Boolean) {}
    fun showCollection(fragment: FragmentActivity?, item: Collection?) {}
    fun showIssue(context: Activity, newspaper: MyLibraryItem) {}
    fun showMessage(fragment: FragmentActivity?, message: String?) {}
    fun showNotesOrBookmarks(fragmentActivity: FragmentActivity?, collection: Collection) {}
    fun showPurchaseDialog(action: PurchaseItem?, item: CatalogIssue?) {}
    fun trackDeleteAccount(confirmed: Boolean) {}
    fun onLimitExceeded() {}
    /**
     * Reports a content kind with an id string; ContentKind sends no separate value string.
     */
    fun logItemClick(type: ContentKind, id: String) {}
    fun onItemPurchased() {}
    fun onArticleViewerClosed() {}

    /**
     * Both arguments are non-null, so a caller without an issue must use onAddToCart or
     * onPurchaseCompleted instead.
     */
    fun onPurchaseAttempt(item: PurchaseItem, issue: CatalogIssue) {}

    fun onPurchaseComplete(item: PurchaseItem, issue: CatalogIssue) {}

    /**
     * All four strings are required here, whereas onExternalEvent takes the same four kinds of
     * field as nullable.
     */
    fun onEvent(
        category: String,
        action: String,
        label: String,
        value: String
    ) {}
}
