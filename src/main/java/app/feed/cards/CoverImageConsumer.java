/*
 * Receives the base thumbnail URL from an Rx Single and starts the Glide loads for a newspaper
 * card's cover. When the holder does not yet know the cover's size, it first loads a small copy
 * only to read its dimensions. It also builds a width-80 copy to show as a thumbnail while the
 * full cover loads. Both targets are stored on the holder so that a later bind or cover load can
 * clear them.
 */
package app.feed.cards;

import android.content.Context;
import android.text.TextUtils;

import app.catalogue.images.NewspaperThumbnailLoader;
import app.catalogue.images.ImageSizes;
import app.glide.GlideAppModule;
import app.glide.ThumbnailItem;

public final class CoverImageConsumer implements io.reactivex.functions.Consumer {
  public final NewspaperViewHolder holder;
  public final Context context;
  public final NewspaperThumbnailLoader requestInfo;
  public final boolean animated;

  public CoverImageConsumer(final NewspaperViewHolder holder, final Context context,
                            final NewspaperThumbnailLoader requestInfo, final boolean animated) {
    this.holder = holder;
    this.context = context;
    this.requestInfo = requestInfo;
    this.animated = animated;
  }

  @Override
  public final void accept(Object value) {
    String baseUrl = (String) value;
    // A null or empty URL does nothing and leaves any current cover in place.
    if (!TextUtils.isEmpty(baseUrl)) {
      // Update cover.
      GlideAppModule.clearTarget(context, holder.pendingCoverTarget);
      holder.pendingCoverTarget = null;
      ThumbnailItem bounds = null;

      // Get dimensions first
      if (holder.coverBounds.width() == 0) {
        // The request is cloned so that changing its width leaves requestInfo at the cover width
        // used for the main load below.
        NewspaperThumbnailLoader request = (NewspaperThumbnailLoader) requestInfo.clone();
        request.setWidth(ImageSizes.forWidth(1));
        CoverSizeCallback sizeCallback = new CoverSizeCallback(holder);
        com.bumptech.glide.Glide.with(context).load(ThumbnailItem.create(baseUrl, request.buildThumbnailQuery())).into(sizeCallback);
        holder.pendingCoverTarget = sizeCallback;

        // Smaller image used as the thumbnail while the cover loads
        request.setWidth(ImageSizes.forWidth(80));
        bounds = ThumbnailItem.create(baseUrl, request.buildThumbnailQuery());
      }
      // If the size was already known, bounds is still null here and is passed to thumbnail
      // unchanged.
      CoverDrawableCallback coverCallback = new CoverDrawableCallback(holder, animated);
      com.bumptech.glide.Glide.with(context).load(ThumbnailItem.create(baseUrl, requestInfo.buildThumbnailQuery()))
          .thumbnail(com.bumptech.glide.Glide.with(context).load(bounds))
          .into(coverCallback);
      holder.currentCoverTarget = coverCallback;
    }
  }
}
