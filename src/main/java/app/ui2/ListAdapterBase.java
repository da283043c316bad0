/*
 * RecyclerView ListAdapter base that treats a null list and an empty list the same way, and that
 * exposes item lookup to callers outside the adapter. Subclasses pass their DiffUtil item callback
 * through the constructor that takes one.
 */
package app.ui2;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ListAdapterBase<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {
    @Override
    public final void submitList(List<T> list)
    {
        // An empty list is submitted as null, so both cases clear the adapter through the same
        // path.
        if (list == null || list.size() == 0)
        {
            super.submitList(null);

            return;
        }

        super.submitList(list);
    }

    /**
     * The item at the given adapter position, for callers outside the adapter.
     */
    public T getItemAt(int position)
    {
        // Indexes into the adapter's current list, so an out-of-range position throws just as
        // List.get does.
        return getItem(position);
    }

    public ListAdapterBase()
    {
        super((DiffUtil.ItemCallback<T>) null);
        throw null;
    }

    public ListAdapterBase(DiffUtil.ItemCallback<T> config)
    {
        super(config);
    }
}
