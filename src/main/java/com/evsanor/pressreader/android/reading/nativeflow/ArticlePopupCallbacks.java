/*
 * Adapts the reader callback set to an article popup presenter for one article. Most callbacks
 * pass straight to the presenter's listener, onPause opens the share menu for the held article,
 * and onArticleDeleted opens the comments dialog.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.talverex.ViewMode;

import app.logging.ReaderUtils;

import app.reader2.Article;

import search.SearchQuery;

public final class ArticlePopupCallbacks extends ReaderUtils {
    public final ArticlePopupPresenter presenter;
    public final Article article;

    public ArticlePopupCallbacks(ArticlePopupPresenter presenter, Article article) {
        this.presenter = presenter;
        this.article = article;
    }

    /**
     * Left empty, so this event produces no forwarded call.
     */
    @Override
    public final void onArticleOpened(String articleId, String id) {

    }

    @Override
    public final void onPause() {
        presenter.showShareMenu(article);
    }

    @Override
    public final void onArticleSaved(Article a) {
        presenter.listener.onArticleSelected(a);
    }

    @Override
    public final void onArticleShared(Article a) {
        presenter.listener.onArticleShared(a);
    }

    @Override
    public final void onError(int errorId, String error) {
        // Only the error string reaches the listener, through onTextSelected; the error id is
        // dropped.
        presenter.listener.onTextSelected(error);
    }

    @Override
    public final void onSearch(SearchQuery query) {
        presenter.listener.onLinkOpened(query);
    }

    @Override
    public final void onArticleDeleted(Article article2) {
        ArticlePopupPresenter presenter = this.presenter;
        // The dialog opens in flow mode only when the listener's view type is TextView, and no
        // preset text is passed.
        presenter.openArticleDialog(article2, null, presenter.listener.getViewType() == ViewMode.TextView);
    }

    @Override
    public final void onArticleBound(View view, Article article) {
        presenter.listener.onArticleViewed(view, article);
    }
}
