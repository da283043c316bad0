/*
 * A home feed fragment that supplies a PublicationsViewModel as its feed adapter and wraps the
 * incoming feed callbacks in an ItemBinder. bindTitle does not forward: it builds a favorites
 * filter from the adapter's publications and pushes an issues screen onto the secondary router.
 * Every other override with a body forwards its arguments unchanged to the wrapped callbacks.
 */
package app.publications2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.talverex.ViewMode
import app.feed2.FeedAdapter
import app.pdf.ArticleImageLoader
import app.reader2.Article
import app.ui2.PublicationsViewModel
import app.homefeed.HomeFeedRepository
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createFavoritesFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import feedui.HomeFeedCallbacks
import feedui.ItemBinder
import app.di4.AppContainer
import app.nav.AppNavigator
import catalog.Category
import hub.items.SearchSectionItem
import comments.Comment
import app.pagesets.IssueGroup
import homefeed.HomeFeedFragment
import article.vote.PageSizer

class HubAdapterProvider : HomeFeedFragment() {
    /**
     * Passes all arguments straight into a PublicationsViewModel. bindTitle casts adapter() back
     * to PublicationsViewModel, so the type returned here and that cast must stay in step.
     */
    override fun createAdapter(
        repository: HomeFeedRepository?,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader?,
        layoutManager: PageSizer,
        mode: ViewMode,
        runnable: Runnable?
    ): FeedAdapter {
        return PublicationsViewModel(repository, listener, imageLoader, layoutManager, mode, runnable)
    }

    /**
     * Returns a new ItemBinder on each call rather than the given callbacks. The feed therefore
     * gets bindTitle's navigation, while forwarded events still reach the originals.
     */
    override fun wrapListener(callbacks: HomeFeedCallbacks): HomeFeedCallbacks {
        val listener = object : ItemBinder() {
            override fun onItemClick(article: Article) {
                callbacks.onItemClick(article)
            }

            override fun onItemLongClick(article: Article?) {
                callbacks.onItemLongClick(article)
            }

            override fun onRefresh() {
                callbacks.onRefresh()
            }

            override fun onSectionSelected(section: HomeFeedSection) {
                callbacks.onSectionSelected(section)
            }

            override fun onLoadMore() {
                callbacks.onLoadMore()
            }

            override fun bindImage(type: SearchSectionItem.SearchSectionType?, image: ImageView) {

            }

            override fun onRetry() {
                callbacks.onRetry()
            }

            // Does nothing unless a user is signed in. It takes the cid of each publication the
            // adapter holds and puts them into a date-sorted favorites filter. That filter is
            // limited to the user's languages and titled from a string resource.
            override fun bindTitle(itemType: SearchSectionItem.SearchSectionType, baseDescriptionView: TextView) {
                val user = AppContainer.get().pressReaderCore.currentUser()

                if (user != null) {
                    val issues =
                        (adapter() as PublicationsViewModel).publications

                    val languages = AppContainer.get().pressReaderCore.userLanguages()
                    val filter = createFavoritesFilter(
                        NewspaperFilter.SortOption.Date)
                    filter.languages = languages
                    filter.cids = issues.map { it.cid }
                    filter.title = requireContext().getString(R.string.newspaper_details_label)
                    // With no publications, no screen is pushed. Otherwise the issues fragment
                    // becomes a child of the secondary router, and the add is skipped when no such
                    // router is found.
                    if (!filter.cids.isEmpty()) {
                        val navigator = AppContainer.get().navigator
                        val routerFragment = AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(context)
                        val issuesFragment = navigator.fragmentFactory.publicationsIssuesFragment(filter)
                        routerFragment?.addChildFragment(issuesFragment)
                    }
                }
            }

            override fun onError(cause: Category?) {
                callbacks.onError(cause)
            }

            override fun onNewspaperSelected(newspaper: NewspaperInfo) {
                callbacks.onNewspaperSelected(newspaper)
            }

            override fun onItemAction(article: Article?, actionId: String?) {
                callbacks.onItemAction(article, actionId)
            }

            override fun onItemStateChanged(article: Article?, result: Comment?) {
                callbacks.onItemStateChanged(article, result)
            }

            override fun onScrollTop() {
                callbacks.onScrollTop()
            }

            override fun setLoading(isLoading: Boolean) {
                callbacks.setLoading(isLoading)
            }

            override fun onViewAction(publication: IssueGroup?, anchor: View) {
                callbacks.onViewAction(publication, anchor)
            }

            override fun onItemDownload(article: Article) {
                callbacks.onItemDownload(article)
            }

            override fun onItemDelete(article: Article) {
                callbacks.onItemDelete(article)
            }

            override fun onItemShare(sender: View?, mArticle: Article) {
                callbacks.onItemShare(sender, mArticle)
            }
        }
        return listener
    }
}
