package com.evsanor.pressreader.android.core.sharing;

import android.net.Uri;

/**
 * Base of the OAuth clients of the sharing services. The three OAuth 1 steps are overridden by
 * the services that use them; the others answer UnsupportedOperationException.
 */
public abstract class Sharing {

	/**
	 * An OAuth token and its secret (the secret may be null).
	 */
	public static class Token {
		private final String mToken;
		private final String mSecret;

		public Token(String token, String secret) {
			mToken = token;
			mSecret = secret;
		}

		public String getToken() {
			return mToken;
		}

		public String getSecret() {
			return mSecret;
		}
	}

	public Token getRequestToken(String apiKey, String apiSecret) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public String getAuthorizationUrl(Token token) {
		throw new UnsupportedOperationException();
	}

	public Token getAccessToken(String apiKey, String apiSecret, Token requestToken, String verifier) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads oauth_token and oauth_token_secret from a form-encoded response body; null when the
	 * body carries no oauth_token.
	 */
	protected Token extract(String response) {
		if (response == null) {
			return null;
		}
		Uri uri = Uri.parse("oauth://response?" + response.trim());
		String token = uri.getQueryParameter("oauth_token");
		return token == null ? null : new Token(token, uri.getQueryParameter("oauth_token_secret"));
	}
}
