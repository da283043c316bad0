/*
 * Holder for the show-more row. It only looks up the button view, and both bind methods do
 * nothing, so no data or click handling is set here.
 */
package app.feed.cards;

import android.view.View;
import android.widget.TextView;

import app.talverex.ViewMode;
import app.pdf.ArticleImageLoader;
import article.vote.PageSizer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import feedui.HomeFeedCallbacks;
import hub.items.HubEntry;

public final class ShowMoreViewHolder extends ParallaxSectionHolder {
  public static final int INITIAL_POSITION = 0;

  public final TextView showMoreButton;

  public ShowMoreViewHolder(View itemView) {
    super(itemView);
    this.showMoreButton = (TextView) itemView.findViewById(R.id.show_more_button);
  }

  @Override
  public final void bind(Service service, HubEntry item, HomeFeedCallbacks listener,
            ArticleImageLoader imageLoader, PageSizer layoutInfo, ViewMode shortArticleSettings) {

  }

  @Override
  public final void bind() {

  }
}
