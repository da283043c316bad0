/*
 * Forwards related-story events to the feed callbacks: a click calls onItemDownload, and a context
 * menu request calls onItemShare with the anchor view.
 */
package app.feed.cards;

import android.view.View;

import app.reader2.Article;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import feedui.HomeFeedCallbacks;

public final class RelatedStoriesListener implements RelatedStoriesView.RelatedStoryListener {
  public final HomeFeedCallbacks callbacks;

  public RelatedStoriesListener(HomeFeedCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public final void onStoryClick(Article article) {
    callbacks.onItemDownload(article);
  }

  @Override
  public final void onStoryContextMenu(View anchorView, Article article) {
    callbacks.onItemShare(anchorView, article);
  }
}
