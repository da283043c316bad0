package com.evsanor.pressreader.android.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The page behind the "DEBUG MODE" settings header (Settings11.buildDebugInfo). Nothing names its
 * entries, so it shows an empty preference screen.
 */
public class DebugInfoFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    }
}
