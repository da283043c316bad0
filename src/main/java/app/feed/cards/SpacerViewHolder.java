/*
 * Holder for a spacer row; all of its behaviour comes from ArticleConstants.
 */
package app.feed.cards;

import android.view.View;

public final class SpacerViewHolder extends ArticleConstants {
  public static final int INITIAL_POSITION = 0;

  public SpacerViewHolder(View itemView) {
    super(itemView);
  }

}
