/*
 * Bridges a list's item clicks to a ListPopupDialog, which decides whether to dismiss itself and
 * which id to report before calling the wrapped listener.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    public final ListPopupDialog popup;
    public final AdapterView.OnItemClickListener listener;

    public ItemClickForwarder(ListPopupDialog popup, AdapterView.OnItemClickListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.deliverItemClick(position, id, view, listener, parent);
    }
}
