/*
 * Runs Twitter's OAuth 1.0a login through twitter4j in two calls on the shared instance.
 * getAuthorizationUrl creates a client and a request token, and getAccessToken exchanges that
 * request token and the user's verifier for an access token.
 */
package com.evsanor.pressreader.android.core.sharing;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter OAuth 1.0a through twitter4j. The request token of getAuthorizationUrl is kept for the
 * following getAccessToken.
 */
public class TwitterSharing extends Sharing {

	public static TwitterSharing sInstance = new TwitterSharing();

	private Twitter mTwitter;
	/**
	 * The request token is cleared after a successful exchange, so a second getAccessToken needs a
	 * new getAuthorizationUrl first. Both methods are synchronized because they share this field
	 * and mTwitter.
	 */
	private RequestToken mRequestToken;

	private TwitterSharing() {
	}

	public synchronized String getAuthorizationUrl(String appId, String appSecret, String callbackUrl) throws TwitterException {
		mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(appId, appSecret);
		mRequestToken = mTwitter.getOAuthRequestToken(callbackUrl);
		return mRequestToken.getAuthorizationURL();
	}

	public synchronized Token getAccessToken(String verifier) throws TwitterException {
		if (mTwitter == null || mRequestToken == null) {
			throw new IllegalStateException("getAuthorizationUrl must run first");
		}
		AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
		mRequestToken = null;
		return new Token(accessToken.getToken(), accessToken.getTokenSecret());
	}
}
