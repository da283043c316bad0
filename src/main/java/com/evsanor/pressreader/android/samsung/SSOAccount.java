// Stand-in for the device vendor's single-sign-on account integration (a sign-in service that
// is not rebuilt): no vendor account service exists here, so SSO is reported as disabled.
package com.evsanor.pressreader.android.samsung;

import android.os.Bundle;

/**
 * The signed-in vendor account. Without a vendor account service, isEnabled() is false and
 * sInstance stays null.
 */
public class SSOAccount {

	public static SSOAccount sInstance;

	public String email;
	public String countryCode;
	public String givenName;
	public String familyName;
	public String postalCode;

	public static boolean isEnabled() {
		return false;
	}

	/**
	 * The account fields as registration request values.
	 */
	public Bundle createBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		bundle.putString("first-name", givenName);
		bundle.putString("last-name", familyName);
		bundle.putString("country", countryCode);
		bundle.putString("zip-code", postalCode);
		return bundle;
	}
}
