/*
 * Adds horizontal space before the first item and after the last item of the page strip, each
 * sized by that item's edgeOffset, and no space around any other item.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pageslider.PageSliderAdapter;
import app.pageslider.PageItem;

public final class PageSliderItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        int left = 0;
        int right = 0;

        // Uses the layout position rather than the adapter position, so the offset matches the row
        // that is being laid out.
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        PageItem item = ((PageSliderAdapter) parent.getAdapter()).getItem(position);
        if (position == 0) {
            left = item.edgeOffset;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            right = item.edgeOffset;
        }

        outRect.set(left, 0, right, 0);
    }
}
