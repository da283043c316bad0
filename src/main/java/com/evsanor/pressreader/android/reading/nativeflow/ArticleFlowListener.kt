/*
 * Forwards popup actions from ArticlePopupPresenter to ArticleDetailsPresenter: view-mode queries,
 * article selection, text selection and article viewing go to the presenter, while sharing and
 * link opening do nothing.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.view.View
import app.talverex.ViewMode
import app.reader2.Article
import search.SearchQuery

class ArticleFlowListener(private val presenter: ArticleDetailsPresenter) : ArticlePopupPresenter.PopupActions {
    override fun getViewType(): ViewMode {
        // Reports None when the details view is gone.
        return presenter.articleDetailsView()?.mode ?: ViewMode.None
    }

    // The reader source takes precedence over the current article
    override fun getSharedObject(): Any {
        return presenter.readerCallbacks ?: presenter.currentArticle
    }

    /**
     * Selecting an article opens its newspaper at the article's page.
     */
    override fun onArticleSelected(article: Article?) {
        presenter.openNewspaperInfo(article)
    }

    override fun onTextSelected(text: String?) {
        presenter.articleDetailsView()?.let {
            // Redraws the current article with its current settings; no image is preselected.
            it.setArticle(it.article, it.service, it.sourceId, null, it.mode, it.translationLanguage)
        }
    }

    override fun onArticleShared(article: Article?) {
    }

    /**
     * Viewing an article opens the language picker for it.
     */
    override fun onArticleViewed(view: View?, article: Article?) {
        presenter.showLanguageDialog(article)
    }

    override fun onLinkOpened(query: SearchQuery?) {
    }

}
