/*
 * Turns each reader, navigation and publications-view callback into one log line under the
 * "Analytics" tag, with an event name and sometimes the callback's arguments. In most methods the
 * tag is set with Logger.tag first and then Logger.log writes the text, but three search callbacks
 * pass the tag directly to Logger.i. The only state is the injected mirovikController, which the
 * two sponsor-PDF methods read to add a hotspot id and industry. Three callbacks log nothing at
 * all. No callback depends on another having run first.
 */
package analytics3

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import analytics3.PublicationLauncher as NavigationItems
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.dralalia.MirovikManager
import app.library.MyLibraryItem
import logging.Logger
import app.reader2.Article

/**
 * Reports reader events by logging them under the "Analytics" tag.
 */
class AnalyticsReporter(val mirovikController: MirovikManager) :
    ReaderEventListener,
    NavigationItems,
    PublicationsView {


    /**
     * Logs the value property of each of the three arguments, space separated, in the order card,
     * action, context.
     */
    override fun onOnboardingResult(card: ReaderEventListener.OnboardingStep, action: ReaderEventListener.OfferAction, context: ReaderEventListener.HomeTab) {
        Logger.tag(NAME)
        Logger.log("PR_Banner ${card.value} ${action.value} ${context.value}")
    }

    /**
     * Only language and term reach the log, and the activity is unused. A null language is printed
     * as the text "null", for example "PR_Search_Dropdown_Clicked null news".
     */
    override fun showAlert(context: Activity, language: String?, term: String) {
        Logger.tag(NAME)
        Logger.log("PR_Search_Dropdown_Clicked $language $term")
    }

    override fun openLink(context: Activity, term: String) {
        Logger.tag(NAME)
        Logger.log("PR_Search_Activated $term")
    }

    /**
     * For a null item the safe call yields null, so the line reads "PR_Favorite_Added null".
     * Unlike onItemRemoved, no placeholder is used here.
     */
    override fun onItemAdded(item: CatalogIssue?) {
        Logger.tag(NAME)
        Logger.log("PR_Favorite_Added ${item?.cidOrAlias}")
    }

    override fun onItemRemoved(item: CatalogIssue?) {
        Logger.tag(NAME)
        // Each field falls back on its own to its companion placeholder. A null item prints all
        // three placeholders, while an item whose itemType is null prints its cid and cidOrAlias
        // followed by the category placeholder.
        Logger.log(
            "view_item_list ${item?.cid ?: NO_CONTENT_ID} ${item?.cidOrAlias ?: NO_CONTENT_NAME} ${item?.itemType?.analyticsName ?: NO_CONTENT_CATEGORY}")
    }

    /**
     * From here through onDetach the callbacks take no arguments and log a fixed event name. They
     * keep no state, so every repeated call logs the same line again.
     */
    override fun onStart() {
        Logger.tag(NAME)
        Logger.log("event_PR_Signin_Form")
    }

    override fun onStop() {
        Logger.tag(NAME)
        Logger.log("PR_Threshold_30articlesFeed")
    }

    override fun onDestroy() {
        Logger.tag(NAME)
        Logger.log("PR_Threshold_10issuesopen")
    }

    override fun onCreate() {
        Logger.tag(NAME)
        Logger.log("PR_SingleIssuePurchased")
    }

    override fun onAttach() {
        Logger.tag(NAME)
        Logger.log("PR_PremiumSubscriptionPurchased")
    }

    override fun onDetach() {
        Logger.tag(NAME)
        Logger.log("PR_BundleSubscriptionPurchased")
    }

    /**
     * All three arguments are ignored and only the fixed event name is logged.
     */
    override fun onItemOpened(to: String, from: String, source: ReaderEventListener.ActionSource?) {
        Logger.tag(NAME)
        Logger.log("PR_Auto_Translation_Pair_Remove")
    }

    override fun onRefresh() {
        Logger.tag(NAME)
        Logger.log("PR_All_Payment_Options")
    }

    /**
     * None of the four nullable arguments reaches the log, so a null action or name has no effect
     * here.
     */
    override fun onSubscriptionAttempt(action: String?, itemName: String?, name: String?, terms: String?) {
        Logger.tag(NAME)
        Logger.log("PR_Translated_Issue")
    }


    /**
     * Both values are logged as given and are not parsed. A missing name or properties string
     * appears as "null" in the line.
     */
    override fun onEventTracked(eventName: String?, propertiesJson: String?) {
        Logger.tag(NAME)
        Logger.log("PR_Payment_Restore $eventName $propertiesJson")
    }

    override fun onTitleChanged(title: String) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Settings $title")
    }

    /**
     * A null issue makes the logged identifier the text "null".
     */
    override fun onDownloadComplete(intime: CatalogIssue?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Listen ${intime?.cidOrAlias}")
    }

    override fun onNetworkChanged() {
        Logger.tag(NAME)
        Logger.log("PR_Threshold_10articlesFeed")
    }

    override fun onRetry() {
        Logger.tag(NAME)
        Logger.log("event_PR_Signup_Form")
    }

    /**
     * This fragment callback and the five after it ignore the activity argument, which may be
     * null, and each logs a fixed screen name.
     */
    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Onboarding_Titles")
    }

    override fun onFragmentAttached(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_welcome")
    }

    override fun onFragmentCreated(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_explore_publication_details")
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_explore_supplement_screen")
    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Onboarding_Interests")
    }

    override fun onFragmentDetached(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Feed_Flow")
    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Hotspot_Map")
    }

    override fun onFragmentShown(fragment: FragmentActivity?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Downloaded")
    }

    /**
     * The issue argument is not part of the message.
     */
    override fun onIssueOpened(issue: MyLibraryItem?) {
        Logger.tag(NAME)
        Logger.log("trackReplicaPage")
    }

    /**
     * Logs nothing, so this callback produces no event.
     */
    override fun onIssueClosed(issue: MyLibraryItem?) {
    }

    /**
     * Logs nothing.
     */
    override fun onCancel() {
    }

    override fun openUrl(copy: String?) {
        Logger.tag(NAME)
        Logger.log("PR_UI_SubscribeToReadButton $copy")
    }

    /**
     * article is non-null, so buildSlug() is always called and its result follows the event name.
     */
    override fun openArticle(context: Activity, article: Article) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Comments ${article.buildSlug()}")
    }

    /**
     * Logs nothing for an opened article.
     */
    override fun onArticleOpened(issue: MyLibraryItem?) {
    }

    override fun onNavigate(article: Article) {
        Logger.tag(NAME)
        Logger.log("PR_Bookmark_Changed added for ${article.buildSlug()}")
    }

    /**
     * newspaper is non-null and issueInfo.issueId is read directly. The view and size arguments
     * are ignored.
     */
    override fun bindNewspaperView(view: NewspaperView?, newspaper: MyLibraryItem, size: String?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Replica ${newspaper.issueInfo.issueId}")
    }

    /**
     * A null article turns the slug into "null". fromWidget is printed as true or false, for
     * example "screen_PR_Article_Text null fromWidget=true".
     */
    override fun showArticleDetail(context: FragmentActivity?, article: Article?, fromWidget: Boolean) {
        Logger.tag(NAME)
        Logger.log(
            "screen_PR_Article_Text ${article?.buildSlug()} fromWidget=$fromWidget")
    }

    /**
     * A null collection logs "screen_PR_Bookmarks null".
     */
    override fun showCollection(context: FragmentActivity?, collection: Collection?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Bookmarks ${collection?.name}")
    }

    override fun onDownloadRequested(selection: String?) {
        Logger.tag(NAME)
        Logger.log("PR_Main_Menu $selection")
    }

    override fun onDismiss() {
        Logger.tag(NAME)
        Logger.log("PR_TrialSubscriptionStarted")
    }

    override fun onPause() {
        Logger.tag(NAME)
        Logger.log("screen_auth_sign_up")
    }

    /**
     * The permission result is ignored and only the fixed name is logged.
     */
    override fun onPermissionResult(action: ReaderEventListener.PermissionResult) {
        Logger.tag(NAME)
        Logger.log("PR_Auto_Translation_Pair_PopUp")
    }

    override fun onItemDownloadRequested(item: CatalogIssue?) {
        Logger.tag(NAME)
        Logger.log("PR_Favorite_Removed ${item?.cidOrAlias}")
    }

    /**
     * The interest string is logged unchanged, so an empty interest leaves only the event name
     * followed by a space.
     */
    override fun onCategorySelected(interest: String) {
        Logger.tag(NAME)
        Logger.log("PR_Interest_Removed $interest")
    }

    override fun onInterestAdded(interest: String) {
        Logger.tag(NAME)
        Logger.log("PR_Interest_Added $interest")
    }

    /**
     * Only the method string is logged; the service is ignored.
     */
    override fun onServiceBound(service: Service, method: String) {
        Logger.tag(NAME)
        Logger.log("event_login method=${method}")
    }

    override fun onLoginRequested() {
        Logger.tag(NAME)
        Logger.log("app_opened")
    }

    /**
     * Reads issueInfo.issueId from a non-null library item, as bindNewspaperView does.
     */
    override fun showIssue(context: Activity, newspaper: MyLibraryItem) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Issue_Flow ${newspaper.issueInfo.issueId}")
    }

    override fun onItemActionSelected(context: FragmentActivity?, newspaper: CatalogIssue) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Issue_Order ${newspaper.cidOrAlias}")
    }

    override fun onLocaleChanged(locale: String) {
        Logger.tag(NAME)
        Logger.log("event_sign_up  method=${locale}")
    }

    /**
     * The success flag, language pair and flow type are all left out of the message.
     */
    override fun onAccessResult(isSuccessful: Boolean, to: String, from: String, flowType: ReaderEventListener.ActionSource) {
        Logger.tag(NAME)
        Logger.log("PR_Auto_Translation_Pair")
    }

    override fun onToggleChanged(enabled: Boolean) {
        Logger.tag(NAME)
        Logger.log("PR_Auto_Translated_On")
    }

    /**
     * The languages are joined by the word "to", so "en" and "fr" give "PR_Translate en to fr".
     */
    override fun onTranslate(from: String, to: String) {
        Logger.tag(NAME)
        Logger.log("PR_Translate $from to $to")
    }

    override fun showMessage(context: FragmentActivity?, text: String?) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Catalog ${text}")
    }

    /**
     * contextName is interpolated through its toString(). A null query prints as "null".
     */
    override fun onSearchResultsForTerm(context: FragmentActivity?, query: String?, contextName: ReaderEventListener.FeedSection) {
        Logger.tag(NAME)
        Logger.log("screen_PR_Search $query on $contextName")
    }

    override fun onAccountsShown() {
        Logger.tag(NAME)
        Logger.log("screen_PR_Accounts")
    }

    override fun onShared(content: ReaderEventListener.ContentKind, title: String) {
        Logger.tag(NAME)
        Logger.log("PR_Shared $content $title")
    }

    /**
     * The age is logged as a plain integer, so age 3 gives "PR_Issue_Date_Changed age=3".
     */
    override fun onIssueDateChanged(age: Int) {
        Logger.tag(NAME)
        Logger.log("PR_Issue_Date_Changed age=$age")
    }

    override fun onAutoDownloadSwitched(item: CatalogIssue, enabled: Boolean) {
        Logger.tag(NAME)
        Logger.log("PR_AutoDownload_Switched ${item.cidOrAlias} $enabled")
    }

    /**
     * previous, next and isAuto are not in the message. Only action and source are logged, each as
     * "null" when missing.
     */
    override fun onArticleSwiped(action: String?, source: String?, previous: Article?, next: Article?, isAuto: Boolean) {
        Logger.tag(NAME)
        Logger.log("storiesNavigation $action $source")
    }

    override fun setLoading(value: Boolean) {
        Logger.tag(NAME)
        Logger.log("PR_Account_Delete")
    }

    /**
     * Formats the price to two decimals with the default locale and standard rounding. For 4.999
     * and "EUR" this gives "ecommerce_purchase 5.00 EUR", or "5,00" in a locale with a comma
     * decimal separator.
     */
    override fun onPriceSelected(price: Double, currency: String) {
        Logger.tag(NAME)
        Logger.log("ecommerce_purchase ${String.format("%.2f", price)} $currency")
    }

    override fun setNotificationEnabled(name: String?, notifyEnabled: Boolean) {
        Logger.tag(NAME)
        Logger.log("PR_Email_Permission $name $notifyEnabled")
    }

    override fun onAddToCart(product: ReaderEventListener.PurchaseItem, item: CatalogIssue?) {
        Logger.tag(NAME)
        // Fields are space separated in a fixed order: product id, name, type value, unit price,
        // currency, quantity, total, then the catalog id, alias and category. For price 2.5,
        // quantity 2 and value 5.0 the money part reads "2.50 USD 2 5.00". Both amounts use
        // the same locale-dependent two-place format as ecommerce_purchase.
        Logger.log(
            "add_to_cart ${product.itemId} ${product.itemName} ${product.itemCategory.value} " +
                "${String.format("%.2f", product.price)} ${product.currency} ${product.quantity} " +
                "${String.format("%.2f", product.value)} " +
                "${item?.cid ?: NO_CONTENT_ID} ${item?.cidOrAlias ?: NO_CONTENT_NAME} ${item?.itemType?.analyticsName ?: NO_CONTENT_CATEGORY}")
    }

    /**
     * Uses the same field order as add_to_cart but leaves out price, currency, quantity and total.
     * The catalog fields fall back to the same placeholders.
     */
    override fun onViewItem(product: ReaderEventListener.PurchaseItem, item: CatalogIssue?) {
        Logger.tag(NAME)
        Logger.log(
            "view_item ${product.itemId} ${product.itemName} ${product.itemCategory.value} " +
                "${item?.cid ?: NO_CONTENT_ID} ${item?.cidOrAlias ?: NO_CONTENT_NAME} ${item?.itemType?.analyticsName ?: NO_CONTENT_CATEGORY}")
    }

    // Missing hotspot id or industry is reported as "0"
    override fun onSelfPubItem(index: Int, title: String) {
        // currentStatus is read once for each field, so the two values come from two separate
        // reads of the controller.
        val hotspotId = mirovikController.currentStatus.hotspotId.let { if (it.isNullOrEmpty()) "0" else it }
        val industry = mirovikController.currentStatus.industry.let { if (it.isNullOrEmpty()) "0" else it }
        Logger.tag(NAME)
        // The message ends with a space after the industry. For example, title "Guide", index 2,
        // hotspot "h1" and an empty industry give "...listPosition=2, hotspotId=h1, industry=0 ".
        val text = "PR_SponsorPDF_tap_WelcomeMessage for $title, listPosition=$index, " +
            "hotspotId=$hotspotId, industry=$industry "
        Logger.log(text)
    }

    override fun onSelfPubAction(activity: Activity?, index: Int, title: String) {
        // Uses the same "0" fallback as onSelfPubItem; only the event name differs, and the
        // activity argument is unused.
        val hotspotId = mirovikController.currentStatus.hotspotId.let { if (it.isNullOrEmpty()) "0" else it }
        val industry = mirovikController.currentStatus.industry.let { if (it.isNullOrEmpty()) "0" else it }
        Logger.tag(NAME)
        val text = "PR_SponsorPDF_tap_Carousel for $title, listPosition=$index, " +
            "hotspotId=$hotspotId, industry=$industry "
        Logger.log(text)
    }

    override fun onResume() {
        Logger.tag(NAME)
        Logger.log("PR_Onboarding_Finished")
    }

    /**
     * Holds the log tag and the three placeholders that onItemRemoved, onAddToCart and onViewItem
     * print when the catalog item or one of its fields is null.
     */
    private companion object {
        const val NAME = "Analytics"
        const val NO_CONTENT_ID = "<NO CONTENT_ID>"
        const val NO_CONTENT_NAME = "<NO CONTENT_NAME>"
        const val NO_CONTENT_CATEGORY = "<NO CONTENT_CATEGORY>"
    }

    override fun onSearchClosed() {
        val text = "PR_Search_Article_Tab_Click"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchTapped() {
        val text = "PR_Search_Publication_Tab_Click"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchSubmitted() {
        val text = "PR_SearchBookTabClick"
        // Passes the tag straight to Logger.i instead of the tag-then-log pair. onSearchEnabled
        // and onSearchReset do the same.
        Logger.i(NAME, text)
    }

    override fun onSearchOpened() {
        val text = "PR_Search_Interest_Tab_Click"
        Logger.tag(NAME)
        Logger.log(text)
    }

    /**
     * count and isOnline are appended as given, so 12 and true give "PR_Search_Article_Loaded 12
     * true".
     */
    override fun onSearchPositionChanged(count: Int, isOnline: Boolean) {
        val text = "PR_Search_Article_Loaded $count $isOnline"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchFiltered(isOnline: Boolean) {
        // The online flag is printed as true or false after the event name, and the four callbacks
        // below follow the same pattern.
        val text = "PR_Search_Publication_Click $isOnline"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchEnabled(isOnline: Boolean) {
        val text = "PR_SearchBookClick $isOnline"
        Logger.i(NAME, text)
    }

    override fun onSearchToggled(isOnline: Boolean) {
        val text = "PR_Search_Article_Click $isOnline"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchScopeChanged(isOnline: Boolean) {
        val text = "PR_Search_Interest_Click $isOnline"
        Logger.tag(NAME)
        Logger.log(text)
    }

    /**
     * This callback and the ones after it take no arguments and log a fixed search event name.
     */
    override fun onSearchResultsShown() {
        val text = "PR_Search_Article_SeeAll_Click"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchCleared() {
        val text = "PR_Search_Publication_SeeAll_Click"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchReset() {
        val text = "PR_Search_BookSeeAllClick"
        Logger.i(NAME, text)
    }

    override fun onSearchStarted() {
        val text = "PR_Search_Interest_SeeAll_Click"
        Logger.tag(NAME)
        Logger.log(text)
    }

    override fun onSearchHistoryCleared() {
        val text = "PR_Search_History_Term_Click"
        Logger.tag(NAME)
        Logger.log(text)
    }

    /**
     * Logs a fixed name, with no query or count attached.
     */
    override fun onSearchDismissed() {
        val text = "PR_Search_Results"
        Logger.tag(NAME)
        Logger.log(text)
    }
}
