/*
 * Supplies the concrete screens behind the AppNavigator calls. Some methods build an Intent for an
 * activity, and others create a fragment, fill in its arguments or properties and push it onto the
 * given RouterFragment. Each fragment method adds nothing when root is null, through a safe call,
 * an early return or an explicit check. Added fragments receive applyTransitionAnimation as their
 * animation hook, and openMainScreen supplies its own tag for the bookmarks HomeFragment.
 */
package app.nav

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.access.ServiceReachabilityManager
import app.article2.ArticleFragment
import app.article2.ArticleHostFragment
import app.article2.HomeFeedSectionFragment
import app.talverex.ViewMode
import app.books2.Book
import app.settings.SettingsFragment as FeaturedCatalogFragment
import app.cleanup.applyTransitionAnimation
import app.factories.AppConfiguration
import app.flow2.HomeFragment
import app.homefeed.ArticleSource
import app.homefeed.FeedFactory
import app.library.MyLibraryItem
import app.pdf.ArticleImageLoader
import app.reader2.Article
import app.resources.TranslationLanguages
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class MainRouter(
    context: Context,
    userSession: ServiceManager,
    appConfig: AppConfiguration,
    accessChecker: ServiceReachabilityManager,
    private val factory: FragmentFactoryImpl
) : AppNavigator(context, userSession, appConfig, accessChecker, factory) {

    override fun openNewsfeed(root: RouterFragment?, mode: String, articleId: String?, isFromWidget: Boolean) {
        // The feed is always opened in top news mode here.
        val intent = Intent()
        intent.putExtra("mode", "TopNews")
        intent.putExtra("articleId", articleId)
        intent.putExtra("from_widget", isFromWidget)
        // The three extras travel only as the Intent's extras Bundle; the Intent itself is never
        // started.
        val feed = factory.createLoginScreen(intent.extras)
        root?.addChildFragment(feed)
    }

    override fun createReaderIntent(book: Book?, isSample: Boolean?): Intent {
        return Intent(context, BookReaderActivity::class.java)
            .putExtra("book", book)
            .putExtra("is_sample", isSample)
    }

    /**
     * The result is the class hash code written as a decimal string.
     */
    override fun getFragmentTag(cls: Class<*>, data: Bundle?): String {
        var tag = cls.hashCode()
        if (cls == HomeFragment::class.java) {
            val extras: Any? = data
            if (extras is Intent) {
                val mode = extras.getStringExtra("mode") ?: "TopNews"
                tag += mode.hashCode()
            }
        }
        return tag.toString()
    }

    override fun openFeaturedCatalog(root: RouterFragment?, openSection: Int?, isDebug: Boolean) {
        // A null openSection defaults to 1. Both values reach the fragment only through its
        // arguments Bundle, under open_section and debug_enabled.
        val section = openSection ?: 1
        val arguments = kotlin.run {
            bundleOf("open_section" to section, "debug_enabled" to isDebug)
        }
        val localStoreFragment = FeaturedCatalogFragment(null)
        localStoreFragment.setArguments(arguments)
        root?.addChildFragment(localStoreFragment)
    }

    override fun createHomeIntent(): Intent {
        return Intent(context, MainActivity::class.java)
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. FLAG_ACTIVITY_CLEAR_TOP
     * removes activities above an existing NewspaperView so that it comes back to the top.
     */
    override fun createIssueIntent(item: MyLibraryItem, campaignId: String?): Intent {
        return Intent(context, NewspaperView::class.java)
            .putExtra("issue_id", item.issueInfo.issueId)
            .putExtra("campaign_id", campaignId)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

    }

    override fun canOpenExternally(context: Context?, root: RouterFragment?): Boolean {
        // True if any of the secondary router, the main router or the given root holds a search
        // fragment. The checks run in that order and stop at the first hit.
        return hasSearchFragment(RouterHelper.getSecondaryRouterFragment(context)) ||
            hasSearchFragment(RouterHelper.getRouterFragment(context)) ||
            hasSearchFragment(root)
    }

    override fun openHomeFeedSection(root: RouterFragment?, section: HomeFeedSection) {
            // The second argument comes from section.id here, whereas openFlowHomeFeedSection
            // passes a title.
            root?.add(
                HomeFeedSectionFragment.newInstance(section, section.id),
                applyAnimation = { applyTransitionAnimation() }
            )
    }

    override fun openFlowHomeFeedSection(root: FlowRouterFragment?, section: HomeFeedSection?, title: String?) {
        // Returns before any fragment is built when either the section or the root is null.
        if (section == null || root == null) return
        root.add(
            HomeFeedSectionFragment.newInstance(
                section,
                title
            ),
            applyAnimation = { applyTransitionAnimation() }
        )
    }

    override fun openArticle(root: RouterFragment?, article: Article?) {
        // A null article adds nothing, even when root is present.
        if (article == null) return
        root?.add(  ArticleHostFragment().apply {
            this.article = article
        },
            applyAnimation = { applyTransitionAnimation() }
        )
    }

    override fun openArticleInIssue(
        root: RouterFragment?, translation: TranslationLanguages.Language?,
        mode: ViewMode?, isNewspaper: Boolean, isPopup: Boolean, article: Article?,
        initialPdf: ArticleImageLoader?, pdfController: ArticleSource?, isLockedFeed: Boolean
    ) {
        root?.add(
            ArticleFragment().apply {
                // Translation, mode and the two flags go into the arguments Bundle, while the
                // article, image loader and feed source are set directly as properties on the
                // instance.
                arguments = bundleOf(
                    "ArticleFragment.translation" to translation,
                    "ArticleFragment.mode" to mode,
                    "ArticleFragment.newspaperMode" to isNewspaper,
                    "ArticleFragment.popupKey" to isPopup
                )
                initialArticle = article
                imageLoader = initialPdf
                // A locked feed replaces the given pdfController with FeedFactory.feed and also
                // sets inputLocked.
                this.pdfController = if (isLockedFeed) FeedFactory.feed else pdfController
                this.inputLocked = isLockedFeed
            },
            applyAnimation = { applyTransitionAnimation() }
        )
    }

    /**
     * Adds a HomeFragment in Bookmarks mode, tagged with the hash of the class name followed by
     * "Bookmarks" as a decimal string. A null root does nothing.
     */
    override fun openMainScreen(root: RouterFragment?) {
        if (root != null) {
            val b = bundleOf(
                "mode" to "Bookmarks"
            )
            val newFragment = HomeFragment().apply {
                arguments = b
            }
            root.addChildFragment(newFragment, (HomeFragment::class.java.name + "Bookmarks").hashCode().toString())
        }
    }

}
