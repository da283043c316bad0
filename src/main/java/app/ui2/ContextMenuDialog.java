/*
 * Popup menu dialog whose item clicks reach the listener directly with the original row id,
 * without the base class's dismissal or id lookup.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public final class ContextMenuDialog extends ListPopupDialog {
    public ContextMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void deliverItemClick(int position, long id, View view, AdapterView.OnItemClickListener listener, AdapterView parent) {
        listener.onItemClick(parent, view, position, id);
    }
}
