/*
 * Builds the settings menu as a ListView whose rows mirror SettingsFragment.sections in order, and
 * reports the chosen section to listener through MenuItemClickListener. The adapter offers no
 * items or ids, so the row position is the only link between a row, its title and its section
 * code. onCreateView ends by clicking selectedPosition itself, so listener must already be set
 * when the view is created if it is to hear the first section.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.hc.R;

import app.ui4.BaseFragment;

public class SettingsMenuFragment extends BaseFragment {

    public interface MenuSelectionListener {
        void onItemSelected(int section);
    }

    public MenuSelectionListener listener;
    /**
     * Row index into SettingsFragment.sections, not a section code; 0 selects the first row.
     */
    public int selectedPosition = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ListView listView = new ListView(getActivity());
        // 1 is ListView.CHOICE_MODE_SINGLE, so one row at a time stays checked: the one last
        // clicked.
        listView.setChoiceMode(1);
        listView.setOnItemClickListener(new MenuItemClickListener(this));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public final long getItemId(int i) {
                return 0;
            }

            @Override
            public final Object getItem(int i) {
                return null;
            }

            @Override
            public final int getCount() {
                return SettingsFragment.sections.length;
            }

            @Override
            public final View getView(int i, View view, ViewGroup viewGroup) {
                SettingsMenuFragment fragment = SettingsMenuFragment.this;
                // Each call inflates a new row with no parent; the view passed in is not reused.
                View view2 = View.inflate(fragment.getActivity(), R.layout.settings_menu_list_item, null);
                TextView textView = (TextView) view2.findViewById(R.id.title);
                // Rows follow SettingsFragment.sections in order. A new section code needs a case here, or
                // its row keeps the layout's default title.
                switch (SettingsFragment.sections[i]) {
                    case 6:
                        textView.setText("DEBUG MODE");
                        break;
                    case 5:
                        textView.setText(R.string.for_publishers);
                        break;
                    case 4:
                        textView.setText(R.string.information);
                        break;
                    case 3:
                        textView.setText(R.string.hotspots);
                        break;
                    case 2:
                        textView.setText(R.string.reading);
                        break;
                    case 1:
                        textView.setText(R.string.general);
                        break;
                }
                return view2;
            }
        });
        // Clicks the saved row through the list, which checks it and, when listener is set, sends
        // sections[selectedPosition]; a position at or past sections.length makes that array
        // lookup throw.
        listView.performItemClick(listView, selectedPosition, 0);
        return listView;
    }

}
