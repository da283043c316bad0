/*
 * Gives every slider item negative 8dp horizontal offsets so neighbours overlap, but pads the
 * first item's left and the last item's right by 8dp; with a single item only the left padding
 * applies, since the first branch wins.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import display.DisplayUtils;

public final class ItemSpacing extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int left = -DisplayUtils.dpToPx(8);
        int right = -DisplayUtils.dpToPx(8);

        if (position == 0) {
            left = DisplayUtils.dpToPx(8);
        } else if(position == parent.getAdapter().getItemCount() - 1) {
            right = DisplayUtils.dpToPx(8);
        }
        outRect.set(left, 0, right, 0);
    }
}
