/*
 * Passes a click on a settings menu row to the fragment's listener, turning the row position into
 * a section code through SettingsFragment.sections; with no listener set, the click is ignored.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingsMenuFragment fragment;
    public MenuItemClickListener(SettingsMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SettingsMenuFragment.MenuSelectionListener menuSelectionListener = fragment.listener;
        if (menuSelectionListener != null) {
            menuSelectionListener.onItemSelected(SettingsFragment.sections[i]);
        }
    }
}
