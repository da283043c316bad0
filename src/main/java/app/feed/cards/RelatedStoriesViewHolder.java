/*
 * Article card that adds a row of related stories, shown only when the app setting enables them.
 * As the card scrolls, it fans the story views out sideways.
 */
package app.feed.cards;

import android.view.View;

import app.talverex.ViewMode;
import app.di4.AppContainer;
import app.pdf.ArticleImageLoader;
import article.vote.PageSizer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import display.DisplayUtils;
import feedui.HomeFeedCallbacks;
import hub.items.ArticleItem;

public final class RelatedStoriesViewHolder extends ArticleConstants {
  public static final int INITIAL_POSITION = 0;

  public final RelatedStoriesView relatedStories;

  public RelatedStoriesViewHolder(View itemView) {
    super(itemView);
    this.relatedStories = (RelatedStoriesView) itemView.findViewById(R.id.related_stories);
  }

  @Override
  public final void updateParallax(int amount) {
    super.updateParallax(amount);

    int defaultOffset = 0;
    RelatedStoriesView storiesView = this.relatedStories;
    // When amount is not positive, defaultOffset stays 0, every computed offset is negative, and
    // every child is reset to no shift.
    if (amount > 0) {
      // For example, with a list width of 1000, an amount of 90 and three children: 1000 / 2.5 +
      // 90 / 3 = 430.
      defaultOffset = (int) (storiesView.storiesList.getWidth() / 2.5) + amount/(storiesView.storiesList.getChildCount() == 2 ? 4 : 3);
    }

    int count = Math.min(storiesView.storiesList.getChildCount(), 3);
    for (int i = 0; i < storiesView.storiesList.getChildCount(); ++i) {
      // count falls by one per child, so at one pixel per dp three children get 430 - 90, 430 - 60
      // and 430 - 30. Past the third child, count turns negative.
      int offset = defaultOffset - DisplayUtils.dpToPx(30) * count--;
      // Only children already shifted right take the new offset; the others are set to 0.
      if (offset > 0 && storiesView.storiesList.getChildAt(i).getTranslationX() > 0) {
        storiesView.storiesList.getChildAt(i).setTranslationX(offset);
      } else {
        storiesView.storiesList.getChildAt(i).setTranslationX(0);
      }
    }
  }

  @Override
  public final void bind(Service service, ArticleItem item, HomeFeedCallbacks listener,
            ArticleImageLoader imageLoader, PageSizer layoutInfo, ViewMode shortArticleSettings) {
    super.bind(service, item, listener, imageLoader, layoutInfo, shortArticleSettings);
    // The base bind always runs first; a layout without the stories view stops here.
    if (relatedStories == null) {
      return;
    }
    if (AppContainer.instance().getAppInfo().appSettings.relatedStoriesEnabled) {
      relatedStories.bindStories(item.article.relatedStories, layoutInfo.pageWidth, new RelatedStoriesListener(listener));
    }else {
      relatedStories.setVisibility(View.GONE);
    }
  }
}
