// Stand-in for the device vendor's single-sign-on account list screen (see SSOAccount).
package com.evsanor.pressreader.android.samsung;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The vendor account screen; without a vendor account service it only says so.
 */
public class SSOAccounts extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("No device account is available.");
		setContentView(text);
	}
}
