/*
 * Prepares the app's resources before the base preference activity is created, and makes
 * getResources return the application's Resources.
 */
package com.evsanor.pressreader.android.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.evsanor.pressreader.android.GApp;

public class BasePreferenceActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GApp.sInstance.prepareResources(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Resources getResources() {
		return GApp.sInstance.getResources();
	};
}
