/*
 * Runs Facebook's OAuth 2 code flow for sharing. getAuthorizationUrl builds the dialog address the
 * web view opens; after the redirect brings back a code, getAccessToken trades that code, the app
 * id, the secret and the redirect URI for a token. The shared instance keeps no state between the
 * two calls.
 */
package com.evsanor.pressreader.android.core.sharing;

import android.net.Uri;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Facebook OAuth 2 in a web view: the dialog URL, then the exchange of the returned code for an
 * access token (which has no secret).
 */
public class FacebookSharing extends Sharing {

	protected static final String AUTH_URL = "https://www.facebook.com/dialog/oauth";
	protected static final String ACCESS_TOKEN_URL = "https://graph.facebook.com/oauth/access_token";

	public static FacebookSharing sInstance = new FacebookSharing();

	private FacebookSharing() {
	}

	/**
	 * appSecret is not put into this URL; only the app id, the redirect URI and the display mode
	 * go into the query.
	 */
	public String getAuthorizationUrl(String appId, String appSecret, String redirectUri) {
		return Uri.parse(AUTH_URL).buildUpon()
				.appendQueryParameter("client_id", appId)
				.appendQueryParameter("redirect_uri", redirectUri)
				.appendQueryParameter("display", "touch")
				.build().toString();
	}

	public Token getAccessToken(String appId, String appSecret, String redirectUri, String code) throws IOException {
		String url = Uri.parse(ACCESS_TOKEN_URL).buildUpon()
				.appendQueryParameter("client_id", appId)
				.appendQueryParameter("client_secret", appSecret)
				.appendQueryParameter("redirect_uri", redirectUri)
				.appendQueryParameter("code", code)
				.build().toString();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 fails before the body is read, so an error page is never
			// parsed as a token.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Facebook answered " + connection.getResponseCode());
			}
			StringBuilder body = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			String text = body.toString().trim();
			String token;
			// The body may be a JSON object or form-encoded pairs, and a leading brace picks JSON.
			// Otherwise the text becomes the query of a placeholder URI, so
			// access_token=abc&expires=60 yields abc.
			if (text.startsWith("{")) {
				token = new JSONObject(text).optString("access_token", null);
			} else {
				token = Uri.parse("oauth://response?" + text).getQueryParameter("access_token");
			}
			if (token == null) {
				throw new IOException("No access token in the response");
			}
			return new Token(token, null);
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		} finally {
			// This runs on success and on every exception thrown above, so the connection is
			// released either way.
			connection.disconnect();
		}
	}
}
