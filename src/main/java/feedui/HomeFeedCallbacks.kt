package feedui

import android.view.View
import app.pagesets.IssueGroup
import app.reader2.Article
import catalog.Category
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import comments.Comment
import hub.items.SearchSectionItem

/**
 * What the cards of a feed (home feed, sections, search results) report to the screen that shows
 * them. Every callback does nothing unless the screen overrides it.
 */
interface HomeFeedCallbacks {
    fun onItemClick(article: Article) {}

    fun onItemLongClick(article: Article?) {}

    fun onItemDownload(article: Article) {}

    fun onItemDelete(article: Article) {}

    fun onItemShare(view: View?, article: Article) {}

    fun onItemAction(article: Article?, action: String?) {}

    fun onItemStateChanged(article: Article?, comment: Comment?) {}

    /** The actions of a page set, shown at the anchor. */
    fun onViewAction(pageSet: IssueGroup?, anchor: View) {}

    fun onCommentsClick(article: Article, commentId: String?) {}

    fun onPostComment(article: Article, replyTo: Comment?) {}

    fun onAuthorizationRequired() {}

    fun onNewspaperSelected(newspaper: NewspaperInfo) {}

    fun onSectionSelected(section: HomeFeedSection) {}

    fun onSectionClick(type: SearchSectionItem.SearchSectionType, section: SearchSectionItem?) {}

    fun onError(category: Category?) {}

    fun onBrowseIssues() {}

    fun onRefresh() {}

    fun onLoadMore() {}

    fun onRetry() {}

    fun onScrollTop() {}

    fun onBack() {}

    fun setLoading(loading: Boolean) {}
}
