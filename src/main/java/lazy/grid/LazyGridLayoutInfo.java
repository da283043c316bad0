/*
 * Layout snapshot giving the total item count and the item infos.
 */
package lazy.grid;

import java.util.List;

public interface LazyGridLayoutInfo {
    int getItemCount();

    List<GridItemInfo> getItems();
}
