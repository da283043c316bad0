/*
 * Language value whose name is replaced by its ISO code's display name in the default locale, for
 * example de shown as German under an English locale, with a newspaper count that stays 0 until
 * set.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import java.util.Locale;

public class Language  {
	private String mName;
	private String mIso;
	private int NewspaperCount;
	public Language(String name, String iso) {
		mName = name;
		mIso = iso;
		if(!TextUtils.isEmpty(iso)) {
			try{
				mName = new Locale(iso).getDisplayLanguage(Locale.getDefault());
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getName() {
		return mName;
	}

	public String getIsoName() {
		return mIso;
	}

	public int getNewspaperCount() {
		return NewspaperCount;
	}
	
	public void setNewspaperCount(int count) {
		NewspaperCount = count;
	}
}
