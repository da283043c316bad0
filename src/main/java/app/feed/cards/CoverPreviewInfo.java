/*
 * Thumbnail loader for a campaign gift card: loadThumbnail asks for width 80 and passes the
 * holder's item view to loadThumbnailForWidth.
 */
package app.feed.cards;

import android.view.View;

import app.catalogue.images.NewspaperThumbnailLoader;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class CoverPreviewInfo extends NewspaperThumbnailLoader {
  public final CampaignGiftHolder holder;

  public CoverPreviewInfo(CampaignGiftHolder holder, NewspaperInfo newspaperInfo) {
    super(newspaperInfo);
    this.holder = holder;
  }

  @Override
  public final com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> loadThumbnail(View view) {
    int smallThumbnailWidth = 80;
    return loadThumbnailForWidth(smallThumbnailWidth, holder.itemView);
  }
}
