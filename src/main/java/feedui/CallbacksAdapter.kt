/*
 * Wraps a possibly null HomeFeedCallbacks and forwards each callback unchanged. Because the class
 * is open and its overrides are not final, a subclass can override a few callbacks and still
 * inherit plain forwarding for the rest.
 */
package feedui

import android.view.View
import app.pagesets.IssueGroup
import app.reader2.Article
import catalog.Category
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import comments.Comment
import hub.items.SearchSectionItem

/** Passes every feed callback on to listener; a null listener drops them. */
open class CallbacksAdapter(private val listener: HomeFeedCallbacks?) : HomeFeedCallbacks {
    /**
     * Each override calls the same-named method on listener with the same arguments; when listener
     * is null, the call does nothing.
     */
    override fun onItemClick(article: Article) { listener?.onItemClick(article) }

    /**
     * A null article is passed on as null; only the listener decides what that means.
     */
    override fun onItemLongClick(article: Article?) { listener?.onItemLongClick(article) }

    override fun onItemDownload(article: Article) { listener?.onItemDownload(article) }

    override fun onItemDelete(article: Article) { listener?.onItemDelete(article) }

    override fun onItemShare(view: View?, article: Article) { listener?.onItemShare(view, article) }

    override fun onItemAction(article: Article?, action: String?) { listener?.onItemAction(article, action) }

    override fun onItemStateChanged(article: Article?, comment: Comment?) { listener?.onItemStateChanged(article, comment) }

    /**
     * The anchor view passes through unchanged, so the listener shows its actions at the view that
     * was tapped.
     */
    override fun onViewAction(pageSet: IssueGroup?, anchor: View) { listener?.onViewAction(pageSet, anchor) }

    override fun onCommentsClick(article: Article, commentId: String?) { listener?.onCommentsClick(article, commentId) }

    override fun onPostComment(article: Article, replyTo: Comment?) { listener?.onPostComment(article, replyTo) }

    override fun onAuthorizationRequired() { listener?.onAuthorizationRequired() }

    override fun onNewspaperSelected(newspaper: NewspaperInfo) { listener?.onNewspaperSelected(newspaper) }

    override fun onSectionSelected(section: HomeFeedSection) { listener?.onSectionSelected(section) }

    override fun onSectionClick(type: SearchSectionItem.SearchSectionType, section: SearchSectionItem?) { listener?.onSectionClick(type, section) }

    /**
     * MyLocationClickListener sends category picks through onError, so they reach listener here
     * unchanged, null included.
     */
    override fun onError(category: Category?) { listener?.onError(category) }

    override fun onBrowseIssues() { listener?.onBrowseIssues() }

    override fun onRefresh() { listener?.onRefresh() }

    override fun onLoadMore() { listener?.onLoadMore() }

    override fun onRetry() { listener?.onRetry() }

    override fun onScrollTop() { listener?.onScrollTop() }

    override fun onBack() { listener?.onBack() }

    /**
     * The loading flag is only forwarded; without a listener it is dropped and not stored
     * anywhere.
     */
    override fun setLoading(loading: Boolean) { listener?.setLoading(loading) }
}
