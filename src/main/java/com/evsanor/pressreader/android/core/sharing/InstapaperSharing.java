/*
 * Checks Instapaper credentials with one HTTP Basic request to the authenticate call. On success
 * it returns them unchanged as a Sharing.Token.
 */
package com.evsanor.pressreader.android.core.sharing;

import android.util.Base64;

import com.evsanor.pressreader.android.core.exceptions.InvalidCredentialsException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Instapaper's simple API: the login and password are checked with the authenticate call and then
 * kept as the token (login) and its secret (password).
 */
public class InstapaperSharing extends Sharing {

	protected static final String AUTHENTICATE_URL = "https://www.instapaper.com/api/authenticate";

	public static InstapaperSharing sInstance = new InstapaperSharing();

	private InstapaperSharing() {
	}

	public Token getAuthToken(String appId, String appSecret, String login, String password)
			throws InvalidCredentialsException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(AUTHENTICATE_URL).openConnection();
		try {
			// A null password is sent as empty, so login "user" with no password is encoded as
			// "user:". The returned Token still keeps the null.
			String credentials = login + ":" + (password == null ? "" : password);
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			int code = connection.getResponseCode();
			// Only 403 is reported as bad credentials. Any other status except 200 becomes an
			// IOException, and no token is returned.
			if (code == 403) {
				throw new InvalidCredentialsException("Invalid user name or password");
			}
			if (code != 200) {
				throw new IOException("Instapaper answered " + code);
			}
			return new Token(login, password);
		} finally {
			connection.disconnect();
		}
	}
}
