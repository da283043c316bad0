/*
 * Sends related-story events to the details view's popup host: a click opens the story, and a
 * context-menu request shows the story menu for that article.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.reader2.Article;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

public final class RelatedStoriesCallbacks implements RelatedStoriesView.RelatedStoryListener {

    public final ArticleDetailsView articleView;

    public RelatedStoriesCallbacks(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public void onStoryClick(Article article) {
        articleView.popupActions.openStory(article);
    }

    @Override
    public void onStoryContextMenu(View view, Article article) {
        // The coordinates are passed as 0,0, with the pressed view as the anchor.
        articleView.popupActions.showStoryMenu(0, 0, view, article);
    }
}
