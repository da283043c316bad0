/*
 * Holds the fixed clean-up periods and their labels. Label 0 means never, and label i+1 describes
 * period i, so label 2 is formatted from period 7.
 */
package com.evsanor.pressreader.android.settings;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

public class AutoCleanUpPeriods {
	
	public String[] getAutoCleanUpStrings() {
		return mAutoCleanUpStrings;
	}

	public int[] getAutoCleanUpPeriods() {
		return mAutoCleanUpPeriods;
	}

	private int[] mAutoCleanUpPeriods = { 3, 7, 14, 30, 60 };
	private String[] mAutoCleanUpStrings;
	
	public AutoCleanUpPeriods(){
		mAutoCleanUpStrings = new String[ mAutoCleanUpPeriods.length +1];
		mAutoCleanUpStrings[0] = GApp.sInstance.getString(R.string.cleanup_never);
		int i=1;
		for( Integer period : mAutoCleanUpPeriods ){
			mAutoCleanUpStrings[i++] = GApp.sInstance.getString(R.string.cleanup_after, period);			
		}
		
	}

}
