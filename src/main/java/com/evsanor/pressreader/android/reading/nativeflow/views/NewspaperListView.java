/*
 * Shows a horizontal strip of newspaper issue thumbnails that moves one page per fling. The snap
 * helper picks the target page from the fling direction and passes it to the selection listener,
 * whose owning NewspaperViewHolder then loads that issue's cover. An item decoration spaces the
 * thumbnails, or centers a lone one, using the viewport and thumbnail sizes, and ThumbnailAdapter
 * binds each CatalogIssue to a thumbnail view. The thumbnail sizes should be set before binding,
 * and viewport before a single-item strip is laid out.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.evsanor.pressreader.android.view.RecyclerViewEx;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import app.feed.cards.NewspaperViewHolder;

import app.nav.AppNavigator;

import app.ui2.RecyclingAdapter;

import app.account3.ActionClickListener;

import com.evsanor.pressreader.android.mylibrary.ThumbnailViewHolder;

import article.vote.PageSizer;

import feedui.HomeFeedCallbacks;

import display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class NewspaperListView extends RecyclerViewEx {
  public int thumbnailWidth;
  public int thumbnailHeight;
  public HomeFeedCallbacks newspaperCatalog;
  public PageSizer viewport;
  public NewspaperListView.SelectionListener listener;
  /** The feed callbacks of the card holding this strip. */
  public feedui.HomeFeedCallbacks feedCallbacks;

  public NewspaperListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    final SnapHelper snapHelper =
        new PagerSnapHelper() {
          @Override
          public final int findTargetSnapPosition(
              RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            NewspaperListView rv = NewspaperListView.this;
            Activity activity = AppNavigator.RouterFragmentLookup.findActivity(rv.getContext());

            // Returning -1 (RecyclerView.NO_POSITION) gives no snap target and leaves the fling to
            // the normal scroller. That happens with no live activity, a layout manager without
            // scroll vectors, no horizontal velocity, one item or none, or no snap view.
            if (!(activity != null && !activity.isFinishing())) {
              return -1;
            }

            final boolean forwardScroll;
            if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
              return -1;
            } else if (velocityX == 0 || layoutManager.getItemCount() <= 1) {
              return -1;
            }

            View view = findSnapView(layoutManager);
            if (view == null) {
              return -1;
            }

            int position = layoutManager.getPosition(view);
            if (position == -1) {
              return -1;
            }

            if (velocityX > 0) {
              forwardScroll = true;
            } else {
              forwardScroll = false;
            }

            // A partly visible snap view on the scroll side is itself the target.
            if (forwardScroll) {
              if (view.getLeft() > 0) {
                NewspaperListView.notifyItemSelected(rv, position);
                return position;
              }
            } else if (view.getLeft() < 0) {
              NewspaperListView.notifyItemSelected(rv, position);
              return position;
            }

            // Otherwise the fling moves on by one page: from position 3, a forward fling selects 4
            // and a backward one selects 2.
            int target;
            if (forwardScroll) {
              target = position + 1;
            } else {
              target = position - 1;
            }
            NewspaperListView.notifyItemSelected(rv, target);
            return target;
          }
        };


    getContext();
    // Orientation 0 is LinearLayoutManager.HORIZONTAL, and five items are prefetched when this
    // strip is nested in another list.
    LinearLayoutManager manager = new ExtraSpaceLayoutManager(0);
    manager.setInitialPrefetchItemCount(5);
    this.setLayoutManager(manager);
    this.addItemDecoration(
        new RecyclerView.ItemDecoration() {
          public final int spacing = DisplayUtils.dpToPx(19);

          @Override
          public final void getItemOffsets(
              Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            NewspaperListView rv = NewspaperListView.this;
            int count = rv.getAdapter().getItemCount();
            // A lone thumbnail is centered by its left offset: a 1080 px page and a 400 px
            // thumbnail give (1080-400)/2 = 340, and the offset is never below 0. Otherwise each
            // item gets 19 dp on the left, and the last one, when it isn't also the first, gets 19
            // dp on the right as well.
            if (count == 1) {
              int centerOffset = (int) Math.max(0.0,
                  (rv.viewport.pageWidth - rv.thumbnailWidth) / 2.0);
              outRect.set(centerOffset, 0, 0, 0);
            } else {
              int pad = spacing;
              int margin = position != 0 && position == count - 1 ? spacing : 0;
              outRect.set(pad, 0, margin, 0);
            }
          }
        });
    snapHelper.attachToRecyclerView(this);
  }

  public void setListener(NewspaperListView.SelectionListener selectionListener) {
    this.listener = selectionListener;
  }

  /**
   * Does nothing without a listener or for a negative position. Otherwise the listener must be an
   * OwnerListener whose owner is a NewspaperViewHolder, and that holder loads the cover of its
   * issue at pos.
   */
  public static void notifyItemSelected(NewspaperListView rv, int pos) {
    NewspaperListView.SelectionListener listener = rv.listener;
    if (listener != null && pos >= 0) {
      NewspaperViewHolder thumbnails =
          (NewspaperViewHolder) ((com.evsanor.pressreader.android.reading.nativeflow.OwnerListener) listener).owner;
      thumbnails.loadCover((CatalogIssue) thumbnails.pages.get(pos), true);
    }
  }

  public final class ThumbnailAdapter extends RecyclingAdapter {
    public List<CatalogIssue> items = new ArrayList<>();
    public final NewspaperListView listView = NewspaperListView.this;

    @Override
    public final int getItemCount() {
      return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      NewspaperThumbnailView tmbnl = new NewspaperThumbnailView(NewspaperListView.this.getContext());
      RecyclerView.ViewHolder holder = new ThumbnailViewHolder(tmbnl);
      // The click listener is made once per holder and stays with it across rebinds.
      ActionClickListener clickListener = new ActionClickListener(5, this, holder);
      holder.itemView.setOnClickListener(clickListener);
      return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
      CatalogIssue item = this.items.get(position);
      CatalogRequestFactory factory = new CatalogRequestFactory(
          item);
      NewspaperListView rv = NewspaperListView.this;
      int width = rv.thumbnailWidth;
      // The cover request asks for 70% of the thumbnail width, so 300 px gives 210 px, while the
      // view itself is sized to the full thumbnail size.
      factory.targetWidth = (int) (width * 0.7F);
      ((NewspaperThumbnailView) holder.itemView).bind(
          width, rv.thumbnailHeight,
          factory);

      // A recycled view is measured again with the size just bound.
      holder.itemView.requestLayout();
    }
  }

  public interface SelectionListener {
    /** A thumbnail of the strip was tapped: open that issue. */
    void openNewspaper(com.evsanor.pressreader.android.mylibrary.NewspaperInfo info);
  }
}
