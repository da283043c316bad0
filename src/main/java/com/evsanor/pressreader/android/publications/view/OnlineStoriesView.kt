/*
 * A RecyclerView that serves as the FeedViewListener for one collection, identified by
 * collectionId. It ignores most feed events and acts on only a few. An RSS menu action opens a
 * collections controller in a popup anchored to the tapped view. An article download runs through
 * the current service when that service allows it, and the user is sent to sign-in otherwise. A
 * finished download re-binds that article's row through storiesAdapter. Opening an article is
 * passed to the navigation controller together with feedListener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer as AppServices
import bookmarks.BookmarkChange
import callbacks.FeedListener
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import content.ArticleItem
import content.ArticleItemHolder
import controller.PopupController
import downloads.ArticleDownloads
import errors.ArticleDownloadErrorConsumer
import feed.FeedViewListener
import holders.ArticleViewHolder
import items.ArticleListItem
import items.SectionListItem
import navigation.RouterHost
import panels.PanelAction
import search.FeedSearchResult
import stories.StoriesAdapter
import subscribers.ArticleDownloadedConsumer
import util.ArticleOpenedCallback
import app.billing.tasks.ServiceHolder as ServiceUtils
import java.lang.ref.WeakReference
import java.util.Date
import io.reactivex.android.schedulers.AndroidSchedulers

class OnlineStoriesView(
    private val activity: RouterHost,
    private val collectionId: String
) : RecyclerView(activity as Context), FeedViewListener {

    var feedListener: FeedListener? = null
    /**
     * Must be assigned from outside before refreshArticle can do anything; while it is null,
     * refreshes are skipped.
     */
    var storiesAdapter: StoriesAdapter? = null
    private val latestNewsCollection = Collection().also {
        it.id = "latest-news"
    }

    init {
        // Lets rows draw into the padding area instead of being clipped at it.
        clipToPadding = false
    }

    /**
     * Nothing is reloaded here; the call routes the user to sign-in, the same path downloadArticle
     * takes when downloads are not allowed.
     */
    override fun reloadFeed() {
        AppServices.get().getNavigationController().openSignIn(activity.getRouter(), false, false, null)
    }

    /**
     * This event and the other callbacks that return Unit are accepted and ignored by this view.
     */
    override fun onArticleClicked(
        type: PanelAction.Type,
        view: View,
        articleId: String?,
        publicationId: String?,
        date: Date?
    ) = Unit

    override fun onCollectionSelected(collectionId: String?) = Unit

    override fun onLoadStarted() = Unit

    override fun onError(message: String?) = Unit

    override fun onEmptyState() = Unit

    override fun onCollectionsLoaded(
        feedId: String?,
        collections: List<Collection>?,
        currentCollection: Collection?
    ) = Unit

    override fun onRefresh() = Unit

    override fun onNewspaperSelected(
        newspaper: NewspaperInfo?,
        replaceCurrent: Boolean
    ) = Unit

    override fun onSearchResult(feedSearchResult: FeedSearchResult?) = Unit

    override fun onFeedLoaded() = Unit

    override fun onArticleItemClick(article: ArticleItem?, item: ArticleListItem?) = Unit

    override fun onSectionSelected(section: HomeFeedSection?) = Unit

    override fun onBookmarkChanged(bookmarkEvent: BookmarkChange?) = Unit

    override fun onSectionMenuAction(
        action: SectionListItem?,
        sectionView: View?
    ) = Unit

    override fun onArticleShared(article: ArticleItem?) = Unit

    override fun onArticleTagged(
        article: ArticleItem?,
        tagName: String?
    ) = Unit

    override fun onArticleRead(article: ArticleItem?) = Unit

    override fun onArticleMenuClick(
        panelAction: PanelAction.Type?,
        view: View
    ) {
        // Only the RSS action is handled; any other type, or null, does nothing.
        if (panelAction == PanelAction.Type.RSS) {
            openRssFeed(view)
        }
    }

    override fun onSignIn() = Unit

    override fun onSignOut() = Unit

    override fun onArticleMenuAction(
        article: ArticleItem?,
        anchorView: View?
    ) = Unit

    override fun setLastArticleDisplayed(
        page: FlowBlockListView?,
        article: ArticleItem?
    ) = Unit

    override fun onNetworkChanged(networkAvailable: Boolean) = Unit

    /**
     * Builds arguments carrying collectionId and a request code, then creates a collections
     * controller and wraps it as the child of a PopupController.
     */
    private fun openRssFeed(view: View) {
        val arguments = g1.b_2.a("COLLECTIONS_CID", collectionId)
        val navigationController = AppServices.get().getNavigationController()
        val router = activity.getRouter()
        arguments.putInt("requestForResult", 51001)
        val controller = navigationController.controllers.createCollectionsController(arguments)
        val popupController = PopupController(null)
        popupController.childController = controller
        // A weak reference means the popup does not keep the tapped view alive.
        popupController.anchorView = WeakReference(view)
        // With no router, the popup is built but never shown.
        if (router != null) {
            val transaction = f3.f_2(popupController)
            com.appboy.ui.widget.c_2.a(navigationController, true, transaction, router, transaction)
        }
    }

    fun refreshArticle(article: ArticleItem?) {
        val adapter = storiesAdapter
        if (adapter != null && article != null) {
            val position = adapter.getPosition(article)
            // A rebind happens only for positions greater than 0 and below itemCount; for example,
            // with 5 items, positions 1 to 4 qualify.
            if (position > 0 && position < adapter.itemCount) {
                val holder = g0(position)
                // If the holder found for that position is an ArticleViewHolder, it is bound again
                // in place; any other result is routed through notifyItemChanged instead.
                if (holder is ArticleViewHolder) adapter.onBindViewHolder(holder, position)
                else adapter.notifyItemChanged(position)
            }
        }
    }

    override fun downloadArticle(article: ArticleItem?, anchorView: View?) {
        val service = ServiceUtils.getCurrentService()
        // A missing service, or one that cannot download, sends the user to sign-in; a null
        // article with a usable service does nothing.
        if (service != null && ArticleDownloads.canDownload(service)) {
            if (article != null) {
                // When the download finishes, refreshArticle re-binds the row; the success and
                // error consumers each receive this view and the article.
                ArticleDownloads.download(service, article) { refreshArticle(article) }
                    .k(AndroidSchedulers.mainThread())
                    .p(ArticleDownloadedConsumer(this, article), ArticleDownloadErrorConsumer(this, article))
            }
        } else {
            AppServices.get().getNavigationController().openSignIn(activity.getRouter(), false, false, null)
        }
    }

    override fun openArticle(article: ArticleItem?, articleView: ArticleItemHolder?) {
        // The router, the article and its holder are passed on, along with feedListener and an
        // ArticleOpenedCallback bound to this view.
        AppServices.get().getNavigationController().openArticle(
            activity.getRouter(),
            article,
            articleView,
            feedListener,
            null,
            null,
            null, ArticleOpenedCallback(this)
        )
    }

}
