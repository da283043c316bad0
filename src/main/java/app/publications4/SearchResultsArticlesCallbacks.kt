/*
 * Handles article popup actions for the article search results. Viewing an article opens a
 * translation picker, and the language chosen there is routed through SearchArticlesItemAction to
 * navigate. Selecting text refreshes the matching article row in the list adapter. Sharing builds
 * a NewspaperInfo from the article's issue key and opens that issue in the reader. Article
 * selection and link opening do nothing, and no shared object is provided.
 */
package app.publications4

import app.actions2.IdleTimeoutActivity as BaseActivity
import android.text.TextUtils
import android.view.View
import app.talverex.ViewMode
import app.book.OpenNewspaperHelper
import app.book.OpenNewspaperRequest
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter as ArticlePopups
import feeditem.ArticleFeedItem
import feeditem.HomeFeedItem
import hub.items.ArticleItem
import app.dialogs2.TranslationPicker
import app.reader2.Article
import app.reader2.Issue
import search.SearchQuery
import app.reader.client.android.ContextUtils as ContextHelper

class SearchResultsArticlesCallbacks(private val view: SearchResultsArticlesView) : ArticlePopups.PopupActions {
    override fun getSharedObject(): Any? = null
    override fun getViewType(): ViewMode = ViewMode.Search

    override fun onArticleSelected(article: Article?) = Unit

    /**
     * The record, view mode and language callback are all set before loadAndShow, so the picker
     * already knows the article and where to send the chosen language.
     */
    override fun onArticleViewed(anchor: View?, article: Article?) {
        val articlesView = view
        TranslationPicker(articlesView.context, null).apply {
            selectedRecord = article
            viewMode = ViewMode.Search
            onLanguageSelected = SearchArticlesItemAction(article, articlesView)
        }.loadAndShow()
    }

    override fun onTextSelected(uuid: String?) {
        uuid?.let {
            view.adapter?.let {
                val items = it.items
                var selected = -1
                // Linear search for the first article feed item whose article id equals uuid. Each
                // item is cast to HomeFeedItem before the type checks, so the adapter is expected
                // to hold only such items.
                for ((index, item) in items.withIndex()) {
                    val entry = (item as HomeFeedItem).entry
                    if (item is ArticleFeedItem && entry is ArticleItem && entry.article.id == uuid) {
                        selected = index
                        break
                    }
                }
                // Only a match at index 1 or later is redrawn; with no match the index stays -1
                // and nothing is notified.
                if (selected > 0 && selected < items.size) {
                    it.notifyItemChanged(selected)
                }
            }
        }
    }

    override fun onLinkOpened(query: SearchQuery?) {
    }

    override fun onArticleShared(article: Article?) {
        article?.run {
            val issueKey = issue?.issueId
            val info = NewspaperInfo()
            // the first four characters of the issue key identify the newspaper
            info.newspaperId = if (!TextUtils.isEmpty(issueKey)) issueKey!!.substring(0, 4) else null
            info.issueDate = Issue.parseDate(issueKey)
            info.articleId = article.articleId()
            // The view's context is resolved to its activity and cast to a nullable BaseActivity,
            // then passed to the opener together with the autoOpen request.
            val activity = ContextHelper.getActivity(view.context) as BaseActivity?
            val params = OpenNewspaperRequest.Builder(info)
            params.autoOpen = true
            // The reader scrolls to info.articleId (set above) once the issue opens.
            OpenNewspaperHelper.open(activity, params, null, null)
        }
    }
}
