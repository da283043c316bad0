/*
 * Reads Newspaper.IsRightToLeft from an issue-info JSON result and binds the owner card, passing
 * that value as bindNewspaper's second argument.
 */
package app.feed.cards;

import com.google.gson.JsonElement;
import feedui.HomeFeedCallbacks;
import article.vote.PageSizer;
import comments.CommentTarget;

public final class RightToLeftConsumer implements io.reactivex.functions.Consumer {

  public final OwnerViewHolder holder;
  public final CommentTarget catalogItemRef;
  public final HomeFeedCallbacks listener;
  public final PageSizer pageListener;

  public RightToLeftConsumer(final OwnerViewHolder holder,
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
    JsonElement jsonObject = (JsonElement) value;
    // Each step expects its member to exist, so a missing Newspaper or IsRightToLeft member makes
    // the chain throw instead of binding.
    boolean isRightToLeft = jsonObject.getAsJsonObject()
        .get("Newspaper")
        .getAsJsonObject()
        .get("IsRightToLeft")
        .getAsBoolean();
    holder.bindNewspaper(catalogItemRef, isRightToLeft, listener, pageListener);
  }
}
