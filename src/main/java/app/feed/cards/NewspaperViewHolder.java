/*
 * Feed card for one newspaper: a cover image behind a sideways list of page thumbnails, plus a
 * favourite button. Binding stores the issue and its pages and subscribes to the session store. It
 * then starts a cover load whose Glide callbacks fill coverBounds and call updateLayout again.
 * updateLayout sizes the background and tint from the page width and the cover's aspect ratio, and
 * keeps the list hidden until that ratio is known. Rx subscriptions and Glide targets are held on
 * the holder so the no-argument bind can cancel them before reuse.
 */
package app.feed.cards;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

import app.actions2.CallbackAdapter;
import app.talverex.ViewMode;
import app.catalogue.images.NewspaperThumbnailLoader;
import app.di4.AppContainer;
import app.glide.GlideAppModule;
import app.library.ResultConsumer2;
import app.listeners2.ToolbarClickListener;
import app.pdf.ArticleImageLoader;
import app.remote.ImageUrlFetcher;
import article.vote.PageSizer;
import display.DisplayUtils;
import feedui.HomeFeedCallbacks;
import hub.items.HubEntry;
import hub.items.PublicationHubItem;

import java.util.ArrayList;

public final class NewspaperViewHolder extends ParallaxSectionHolder {
  public static final int INITIAL_POSITION = 0;

  public final String tag = NewspaperViewHolder.class.getSimpleName();

  public final AnimatedImageSwitcher backgroundSwitcher;
  public final NewspaperListView newspaperList;
  public final ImageView favoriteIcon;
  public final TextView favoriteText;
  public final ProgressBar favoriteProgress;
  public final View tintView;
  public final View favoriteButton;

  /**
   * Only right and bottom are ever set, so width and height are the cover's pixel size; zero in
   * either means the size is not known yet.
   */
  public final Rect coverBounds = new Rect();
  public final int titleSpacing = DisplayUtils.dpToPx(62);
  public final int maxCoverHeight = DisplayUtils.dpToPx(108);
  /**
   * Holds the session-store and URL subscriptions of the current binding; bind() clears them.
   */
  public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  /**
   * Target that only measures the cover; it is set while the cover's size is unknown.
   */
  public com.bumptech.glide.request.target.Target pendingCoverTarget;
  /**
   * Target that shows the full cover; it is cleared whenever a new cover load starts.
   */
  public com.bumptech.glide.request.target.Target currentCoverTarget;

  public Service service;
  public CatalogIssue catalogItem;
  public ArrayList pages;
  public PageSizer layoutInfo;
  public HomeFeedCallbacks listener;

  public boolean isFavorite;

  public NewspaperViewHolder(View itemView) {
    super(itemView);

    backgroundSwitcher = (AnimatedImageSwitcher) itemView.findViewById(R.id.background);
    newspaperList = (NewspaperListView) itemView.findViewById(R.id.newspaperListView);
    favoriteIcon = (ImageView) itemView.findViewById(R.id.favoriteIcon);
    favoriteText = (TextView) itemView.findViewById(R.id.favoriteText);
    favoriteProgress = (ProgressBar) itemView.findViewById(R.id.favoriteProgress);
    tintView = itemView.findViewById(R.id.tintView);
    favoriteButton = itemView.findViewById(R.id.favorite);

    favoriteButton.setOnClickListener(new ToolbarClickListener(6, this));
    newspaperList.setListener(new com.evsanor.pressreader.android.reading.nativeflow.OwnerListener(this));
  }

  @Override
  public final void bind() {
    Context context = itemView.getContext();
    // Resets everything a previous binding left behind, so late results cannot reach a holder that
    // now shows another item.
    disposables.clear();
    GlideAppModule.clearView(context, backgroundSwitcher.getBackgroundImage());
    GlideAppModule.clearView(context, backgroundSwitcher.getForegroundImage());
    GlideAppModule.clearTarget(context, currentCoverTarget);
    currentCoverTarget = null;
    GlideAppModule.clearTarget(context, pendingCoverTarget);
    pendingCoverTarget = null;

    // Dropping the adapter makes updateLayout build a fresh one. Zeroing the bounds hides the list
    // until the new cover is measured.
    newspaperList.setAdapter(null);
    coverBounds.right = 0;
    coverBounds.bottom = 0;
  }

  @Override
  public final void updateParallax(int offset) {
    // A placeholderHeight of -1 means nothing is set yet, and after that only a smaller shift is
    // applied. Example: offset 100 sets 50, and a later offset 60 sets 30, but offset 120 gives
    // 60, which is ignored.
    int delta = offset/2;
    if (this.placeholderHeight == -1 || this.placeholderHeight > delta) {
      this.placeholderHeight = delta;
      this.newspaperList.setTranslationX(delta);
    }
  }

  @Override
  public final void bind(Service service, HubEntry item, HomeFeedCallbacks listener,
            ArticleImageLoader imageLoader, PageSizer layoutInfo, ViewMode shortArticleSettings) {
    PublicationHubItem contentItem = (PublicationHubItem) item;
    this.service = service;
    this.catalogItem = contentItem.catalogItem;
    this.pages = contentItem.children;

    // The observer goes into disposables, so a later bind() cancels it before it can touch this
    // holder.
    Single single = AppContainer.instance().getSessionStore()
        .loadNewspaper(contentItem.catalogItem.cid)
        .observeOn(AndroidSchedulers.mainThread());
    io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new ResultConsumer2(3, this), new CallbackAdapter(3, this));
    single.subscribe(observer);
    disposables.add(observer);
    // layoutInfo and listener are set before updateLayout, which reads the page width and hands
    // listener to the list.
    this.layoutInfo = layoutInfo;
    this.listener = listener;
    // The favourite state starts from the issue's previewed flag.
    this.isFavorite = catalogItem.previewed;
    updateFavoriteState();
    updateLayout();
    loadCover(this.catalogItem, false);
  }

  public final void loadCover(CatalogIssue item, boolean animated) {
    Context context = itemView.getContext();
    // Only the display target is cleared here; a measuring target that is already running is left
    // alone.
    GlideAppModule.clearTarget(context, currentCoverTarget);
    currentCoverTarget = null;
    NewspaperThumbnailLoader requestInfo = new NewspaperThumbnailLoader(item);
    // The cover width is half the page width; for example, 1080 px gives 540.
    requestInfo.setWidth((int)(layoutInfo.pageWidth / 2.));

    // With no service, no URL is fetched and no cover is loaded.
    if (service != null) {
      Single single = ImageUrlFetcher.fetchThumbnailUrls(service)
          .observeOn(AndroidSchedulers.mainThread());
      io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(
          new CoverImageConsumer(this, context, requestInfo, animated), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
      single.subscribe(observer);
      disposables.add(observer);
    }
  }

  public final void updateLayout() {
    int pageWidth = layoutInfo.pageWidth;
    Rect shadowPadding = new Rect();
    Drawable shadowDrawable = itemView.getContext().getResources().getDrawable(R.drawable.shadow2);
    shadowDrawable.getPadding(shadowPadding);

    // Calc cover size and margins
    int cardVerticalPadding = shadowPadding.top + shadowPadding.bottom;
    int shadowHeight = pageWidth;
    // Worked example at one pixel per dp with pageWidth 1000: coverWidth is (1000 - 40) / 1.25 =
    // 768, and the default coverHeight is 1000 - 108 - 62 = 830.
    int coverWidth = (int) ((shadowHeight - DisplayUtils.dpToPx(20) * 2) / 1.25f);
    int coverHeight = shadowHeight - maxCoverHeight - titleSpacing;
    if (coverBounds.width() > 0 && coverBounds.height() > 0) {
      // A known cover keeps its aspect ratio at coverWidth; for example, a 400 by 600 cover gives
      // 600 * 768 / 400 = 1152.
      coverHeight = (int) (1.0f * coverBounds.height() * coverWidth / coverBounds.width());
    }
    // The final card height adds the header space, the cover and the shadow drawable's vertical
    // padding.
    shadowHeight = maxCoverHeight + titleSpacing + coverHeight + cardVerticalPadding;

    // Fix background layout
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pageWidth, shadowHeight);
    backgroundSwitcher.setLayoutParams(params);
    tintView.getLayoutParams().width = pageWidth;
    tintView.getLayoutParams().height = shadowHeight;
    tintView.requestLayout();

    // Without a measured cover the list stays invisible, because the thumbnail sizes depend on the
    // cover's ratio.
    if (coverBounds.width() <= 0 || coverBounds.height() <= 0) {
      newspaperList.setVisibility(View.INVISIBLE);
    }else {
      newspaperList.setVisibility(View.VISIBLE);
      newspaperList.thumbnailWidth = coverWidth;
      newspaperList.thumbnailHeight = coverHeight;
      newspaperList.feedCallbacks = listener;
      newspaperList.viewport = layoutInfo;
      NewspaperListView.ThumbnailAdapter adapter = (NewspaperListView.ThumbnailAdapter) newspaperList.getAdapter();
      // An existing adapter is reused and only given the new pages.
      if (adapter == null) {
        adapter = newspaperList.new ThumbnailAdapter();
        newspaperList.setAdapter(adapter);
      }
      adapter.items = pages;
      adapter.notifyDataSetChanged();
    }
  }

  public final void updateFavoriteState() {
    // This also ends any progress state by hiding the spinner and re-enabling the button.
    favoriteProgress.setVisibility(View.INVISIBLE);
    favoriteButton.setEnabled(true);

    int iconResId = isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty;
    favoriteIcon.setImageResource(iconResId);

    int textResId = isFavorite ? R.string.my_publication : R.string.add_my_publications;
    favoriteText.setText(textResId);
  }
}
