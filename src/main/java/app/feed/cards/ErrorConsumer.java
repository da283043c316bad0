/*
 * Error handler for an owner card's issue lookup. It logs the throwable and still binds the card
 * from the stored reference, passing false as the locked flag, so the owner, pages and avatar
 * appear even when the lookup fails.
 */
package app.feed.cards;

import article.vote.PageSizer;
import comments.CommentTarget;
import feedui.HomeFeedCallbacks;
import logging.Logger;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {

  public final OwnerViewHolder holder;
  public final CommentTarget catalogItemRef;
  public final HomeFeedCallbacks listener;
  public final PageSizer pageListener;

  public ErrorConsumer(final OwnerViewHolder holder,
                      final CommentTarget catalogItem,
                      final HomeFeedCallbacks listener,
                      final PageSizer pageListener) {
    this.holder = holder;
    this.catalogItemRef = catalogItem;
    this.listener = listener;
    this.pageListener = pageListener;
  }

  @Override
  public final void accept(Object value) {
    Throwable throwable = (Throwable) value;
    Logger.log(throwable);
    holder.bindNewspaper(catalogItemRef, false, listener, pageListener);
  }
}
