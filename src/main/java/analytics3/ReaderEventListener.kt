package analytics3

import android.app.Activity
import androidx.fragment.app.r_2
import app.library.MyLibraryItem
import app.reader2.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

interface ReaderEventListener {

    /**
     * The value string, not the constant name, holds the text. Renaming a constant leaves value
     * unchanged, but editing value changes the text wherever it is read.
     */
    enum class HomeTab(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        Accounts("Accounts")
    }

    enum class FeedSection(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        OnboardingInterest("Onboarding Interests"),
        /**
         * The constant name and value differ here: Newspaper carries "Issue replica". Any lookup
         * by value must match that exact string.
         */
        Newspaper("Issue replica")
    }

    /**
     * ContentKind has no value string, so its constant names are its only identity. Renaming one
     * changes what name returns.
     */
    enum class ContentKind { Article, Issue, Comment, Campaign }

    fun onAttach()
    fun onCreate()
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()

    fun onFragmentAttached(fragment: r_2)
    fun onFragmentCreated(fragment: r_2)
    fun onFragmentViewCreated(fragment: r_2)
    fun onFragmentResumed(fragment: r_2)
    fun onFragmentHidden(fragment: r_2)
    fun onFragmentShown(fragment: r_2)
    fun onFragmentDetached(fragment: r_2)
    fun onFragmentDestroyed(fragment: r_2)

    fun showAlert(activity: Activity, title: String?, message: String?)
    fun onPageSelected(position: Int)
    fun showMessage(fragment: r_2, message: String)
    fun onRetry()
    fun setLoading(show: Boolean)
    fun setOfflineMode(enabled: Boolean)
    fun onNetworkChanged()

    fun onTitleChanged(title: String)

    fun onEventTracked(action: String, label: String)

    fun onNavigate(article: Article)
    fun openArticle(activity: Activity, article: Article)
    fun showCollection(fragment: r_2, collection: Collection)
    fun showArticleDetail(fragment: r_2, article: Article, fromCollection: Boolean)

    fun openLink(context: Activity, url: String)
    fun openUrl(url: String)

    fun openFeedSection(fragment: r_2, name: String, section: FeedSection)

    fun onContentShared(contentType: ContentKind, contentId: String)

    fun setItemDownloaded(item: CatalogIssue, checked: Boolean)

    fun onDownloadRequested(issueId: String)

    fun onItemActionSelected(fragment: r_2, bean: CatalogIssue)

    fun onDownloadComplete(item: CatalogIssue)

    fun onAccessResult(allowed: Boolean, accountId: String?, accountType: String?, origin: ActionSource)

    fun onItemDownloadRequested(item: CatalogIssue)

    fun onItemAdded(item: CatalogIssue)
    fun onItemRemoved(item: CatalogIssue)

    fun onOnboardingResult(step: String, result: String, source: ActionSource)

    fun onLocaleChanged(languageCode: String)

    fun onLanguageChanged(newLanguage: String)

    fun onLoginRequested()
    fun onSignOut()

    fun onServiceBound(service: Service, domain: String)

    fun setNotificationEnabled(channelId: String, enabled: Boolean)

    fun onPermissionResult(permission: String, status: String)

    fun onPermissionPrompt(status: PermissionPromptStatus)

    fun onSyncRequested()
    fun onCategorySelected(category: String)

    fun onIssueOpened(issue: MyLibraryItem)
    fun onArticleOpened(article: MyLibraryItem)

    fun onIssueClosed(issue: MyLibraryItem)

    fun onItemOpened(
        itemId: String,
        publicFile: String,
        article: Article,
        previousArticle: Article,
        fromCollection: Boolean
    )

    fun showIssue(activity: Activity, bean: MyLibraryItem)

    fun bindNewspaperView(
        view: NewspaperView,
        bean: MyLibraryItem,
        source: String
    )

    fun onRefresh()

    fun onCancel()

    fun onDismiss()

    fun onPromoBannerEvent(banner: PromoBanner, action: PromoAction, tab: HomeTab)

    fun onPurchaseAttempt(item: PurchaseItem, issue: CatalogIssue)

    fun onPurchaseComplete(item: PurchaseItem, issue: CatalogIssue)

    enum class ActionSource(val value: String) {
        DOWNLOADED_ARTICLE("downloaded_article"),
        DOWNLOADED_ISSUE("downloaded_issue"),
        SETTINGS("settings"),
    }

    enum class PermissionPromptStatus(val value: String) {
        PRESENTED("presented"),
        ALLOWED("allowed"),
        DENIED("denied"),
    }

    enum class PromoAction(val value: String) {
        Close("close"),
        Proceed("proceed"),
        Presented("presented"),
    }

    /**
     * These values keep spaces and capitals, unlike the lowercase values of PromoAction. Compare
     * them exactly as written.
     */
    enum class PromoBanner(val value: String) {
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
         * This public constructor passes 1 as quantity. With the primary constructor private,
         * these secondary constructors are the only way to build the item by hand, so none of them
         * takes a quantity.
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
         * This overload leaves offerPosition and offerText null and goes through the constructor
         * above, so quantity is again 1.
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
     * The value strings use lowercase with underscores. Unknown is a constant like the others, so
     * it still carries a non-empty value.
     */
    enum class ItemCategory(val value: String) {
        Subscription("subscription"),
        SingleCopy("single_copy"),
        Unknown("unknown"),
    }

    fun onPriceSelected(offerPrice: Double, currency: String)

    fun onEvent(
        category: String,
        action: String,
        label: String,
        value: String
    )
}
