package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Horizontal list of pages (nativeflow.views.PageSetView): spacing only between neighbouring
 * items, on the side the list grows towards (the left one when right-to-left).
 */
public class InnerSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final List<?> items;
    public final boolean isRtl;

    public InnerSpacingDecoration(int spacing, List<?> items, boolean isRtl) {
        this.spacing = spacing;
        this.items = items;
        this.isRtl = isRtl;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int gap = position > 0 ? spacing : 0;
        outRect.set(isRtl ? 0 : gap, 0, isRtl ? gap : 0, 0);
    }
}
