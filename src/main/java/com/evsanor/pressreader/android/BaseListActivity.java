package com.evsanor.pressreader.android;

import android.app.ListActivity;

/**
 * Base of the settings list screens (accounts, subscriptions): a plain list activity; each screen
 * fills its own list and handles its own clicks.
 */
public abstract class BaseListActivity extends ListActivity {
}
