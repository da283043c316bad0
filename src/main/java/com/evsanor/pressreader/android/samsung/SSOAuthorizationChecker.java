// Stand-in for the device vendor's single-sign-on account check (see SSOAccount).
package com.evsanor.pressreader.android.samsung;

import android.app.Activity;

import com.evsanor.pressreader.android.core.BaseChecker;

/**
 * Loads the vendor account. With no vendor account service the check always fails.
 */
public class SSOAuthorizationChecker extends BaseChecker {

	public SSOAuthorizationChecker(Activity activity) {
		super(activity);
	}

	public boolean isEnabled() {
		return SSOAccount.isEnabled();
	}

	public SSOAccount getAccount() {
		return SSOAccount.sInstance;
	}

	public void loadSSOAccount() {
		check();
	}

	@Override
	public void check() {
		if (getAccount() != null) {
			ok();
		} else {
			cancel();
		}
	}
}
