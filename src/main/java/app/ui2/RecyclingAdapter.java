/*
 * RecyclerView adapter base that calls bind() on each BaseViewHolder being recycled, before the
 * default recycling handling runs; other holders go straight to the default.
 */
package app.ui2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Notifies BaseViewHolder instances before their view is recycled
     */
    @Override
    public void onViewRecycled(@NonNull VH holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind();
        }
        super.onViewRecycled(holder);
    }
}
