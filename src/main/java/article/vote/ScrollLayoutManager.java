/*
 * Linear layout manager built without a context. It passes the rtl argument as its orientation,
 * does not reverse the layout, and gives children default params that wrap content in both
 * directions.
 */
package article.vote;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollLayoutManager extends LinearLayoutManager {

    public ScrollLayoutManager(int rtl) {
        super(null, rtl, false);
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(-2, -2);
    }
}
