package app.search.ui;

import android.widget.BaseAdapter;
import android.widget.Filterable;

/**
 * A list adapter whose rows come from a filter run; release() ends the loads it started.
 */
public abstract class ListAdapterBase extends BaseAdapter implements Filterable {
    public abstract void release();
}
