package com.evsanor.pressreader.android.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * An accounts-list preference (AccountsFragment) bound to its SettingsItem: the row text is
 * enabled by item.enabled and the title by item.enabledTitle.
 */
public class PreferenceEx extends Preference {
    public final SettingsItem item;

    public PreferenceEx(Context context, AttributeSet attrs, SettingsItem item) {
        super(context, attrs);
        this.item = item;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setEnabled(item.enabledTitle);
        }
        View summary = view.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setEnabled(item.enabled);
        }
    }
}
