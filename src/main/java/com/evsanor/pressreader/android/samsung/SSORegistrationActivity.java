// Stand-in for the device vendor's single-sign-on registration screen (see SSOAccount): it is
// opened only while SSO is enabled, which it never is without a vendor account service.
package com.evsanor.pressreader.android.samsung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;

/**
 * The vendor registration screen; without a vendor account service it only says so.
 */
public class SSORegistrationActivity extends Activity {

	public enum StateEnum { partner }

	public static Intent create(StateEnum state, boolean signIn, boolean register) {
		return new Intent(GApp.sInstance, SSORegistrationActivity.class)
				.putExtra("state", state.name())
				.putExtra("sign_in", signIn)
				.putExtra("register", register);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("No device account is available.");
		setContentView(text);
	}
}
