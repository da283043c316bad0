package com.evsanor.pressreader.android.settings;

/**
 * One row of the accounts list: its position, texts, the object it stands for (the Service of a
 * service row, null for the trailing rows) and whether the row and its title are enabled.
 */
public class SettingsItem {
	public int position;
	public String title;
	public String summarry;
	public Object tag;
	public boolean enabled = true;
	public boolean enabledTitle = true;
}
