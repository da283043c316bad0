/*
 * Shows a one-row list with a checkbox tied to a boolean in shared preferences. The preference
 * key, screen title and checkbox caption come from the intent extras "property_name",
 * "property_title" and "property_caption". The row reads the stored value when it is bound, and
 * each toggle is written back right away.
 */
package com.evsanor.pressreader.android;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GlobalConfiguration;

public class BooleanPropertyView extends ListActivity {

    private class BooleanPropertyListAdapter extends BaseAdapter implements
            CompoundButton.OnCheckedChangeListener {

        /**
         * Only one row: the checkbox.
         */
        public int getCount() {
            return 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View result;

            if (convertView == null)
                result = LayoutInflater.from(BooleanPropertyView.this).inflate(
                        R.layout.dataaccess, parent, false);
            else
                result = convertView;

            if (position == 0) {
                SharedPreferences pref = DataStorageHelper.getPreferences();

                // An unset preference reads as unchecked.
                boolean isCheked = pref.getBoolean(mPropertyName, false);
                CheckBox checkbox = ((CheckBox) result
                        .findViewById(R.id.data_access_check));
                checkbox.setText(mCaption);
                checkbox.setChecked(isCheked);
                // The listener is attached after setChecked, so loading the stored value does not
                // write it back on the first binding.
                checkbox.setOnCheckedChangeListener(this);
            }

            return result;
        }

        /**
         * Writes the new state under the same key the row reads, so the value shows the next time
         * the row is bound.
         */
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            SharedPreferences pref = DataStorageHelper.getPreferences();

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(mPropertyName, isChecked);
            // commit writes to storage before it returns; its success flag is not checked.
            editor.commit();
        }
    }

    public String mPropertyName;

    public String mTitle;

    public String mCaption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new BooleanPropertyListAdapter());

        if (GlobalConfiguration.SCREEN_SIZE >= 2)
            getListView().setPadding(40, 40, 40, 40);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume; a missing extra becomes an empty string, never null.
        mPropertyName = getIntent().getStringExtra("property_name");
        if (mPropertyName == null)
            mPropertyName = "";

        mTitle = getIntent().getStringExtra("property_title");
        if (mTitle == null)
            mTitle = "";

        mCaption = getIntent().getStringExtra("property_caption");
        if (mCaption == null)
            mCaption = "";

        setTitle(mTitle);
    }

    public void onCheckboxClicked(View v) {
    }
}
