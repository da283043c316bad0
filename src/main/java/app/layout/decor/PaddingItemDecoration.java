/*
 * Spaces home feed cells. Placeholder views get zero horizontal offsets, while single cells tagged
 * with a side get padding set on the view itself.
 */
package app.layout.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.hc.R;

import display.DisplayUtils;

public final class PaddingItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * Converted once at class load. Halving it uses integer division, so an odd pixel count drops
   * its remainder.
   */
  public static final int SPACING_PX = DisplayUtils.dpToPx(16);

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    if (view.getTag(R.string.home_feed_show_placeholder) != null) {
      outRect.left = 0;
      outRect.right = 0;
      return;
    }
    if (view.getTag(R.string.home_feed_single_cell_is_left) != null) {
      // The tag must be a Boolean or the cast throws. A left cell gets the full spacing on its
      // left and half on its right, and a right cell gets the mirror; with SPACING_PX 16 that is
      // 16 and 8.
      boolean isLeft = (boolean) view.getTag(R.string.home_feed_single_cell_is_left);
      int left = isLeft ? SPACING_PX : SPACING_PX / 2;
      int right = isLeft ? SPACING_PX / 2 : SPACING_PX;
      view.setPadding(left, SPACING_PX, right, SPACING_PX);
    }
  }
}
