package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Horizontal list of pages (nativeflow.views.PageSetView): spacing between neighbouring items and
 * the same padding before the first and after the last item.
 */
public class OuterPaddingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final List<?> items;
    public final boolean isRtl;

    public OuterPaddingDecoration(int spacing, List<?> items, boolean isRtl) {
        this.spacing = spacing;
        this.items = items;
        this.isRtl = isRtl;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int start = spacing;
        int end = items != null && position == items.size() - 1 ? spacing : 0;
        outRect.set(isRtl ? end : start, 0, isRtl ? start : end, 0);
    }
}
