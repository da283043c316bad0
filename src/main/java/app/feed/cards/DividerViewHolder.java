/*
 * Holder for a divider row; all of its behaviour comes from ArticleConstants.
 */
package app.feed.cards;

import android.view.View;

public final class DividerViewHolder extends ArticleConstants {
  public static final int INITIAL_POSITION = 0;

  public DividerViewHolder(View itemView) {
    super(itemView);
  }

}
