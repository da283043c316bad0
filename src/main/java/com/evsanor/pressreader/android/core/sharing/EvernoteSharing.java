/*
 * Runs an OAuth exchange against Evernote over plain HTTP GET requests. getRequestToken fetches a
 * request token, getAuthorizationUrl builds the browser URL for that token, and getAccessToken
 * exchanges the request token and a verifier for an access token. Both token calls build a query
 * string with the consumer key, the secret as a plaintext signature and a fixed fbconnect
 * callback. They send it through the one shared HttpClient in sendRequest and hand the response
 * body to the inherited extract. getAccessToken needs the request token returned by the first
 * call.
 */
package com.evsanor.pressreader.android.core.sharing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EvernoteSharing extends Sharing {
	/**
	 * Request and access tokens use the same endpoint, and the two calls differ only in the query
	 * parameters they add.
	 */
	protected static final String OAUTH_REQUEST_TOKEN = "https://www.evernote.com/oauth";
	protected static final String OAUTH_ACCESS_TOKEN = "https://www.evernote.com/oauth";
	protected static final String AUTH_WEB_URL = "https://www.evernote.com/OAuth.action?format=mobile";
	/**
	 * Single instance created eagerly; the private constructor prevents others, so every caller
	 * shares one HttpClient.
	 */
	public static EvernoteSharing sInstance = new EvernoteSharing();
	private HttpClient mHttpClient;
		
	private EvernoteSharing() {
		mHttpClient = new DefaultHttpClient();
	}
	
	
	@Override
	public Token getRequestToken(String API_KEY, String API_SECRET) throws UnsupportedOperationException {
		// With the plaintext method the secret itself is placed in oauth_signature; nothing here
		// hashes or signs it.
		HttpGet requestMethod = new HttpGet(OAUTH_REQUEST_TOKEN + "?oauth_consumer_key=" + API_KEY + "&oauth_signature=" + API_SECRET  +  "&oauth_signature_method=plaintext" + "&oauth_callback=" + "fbconnect://success");
		return extract(sendRequest(requestMethod));
	}

	@Override
	public String getAuthorizationUrl(Token token) {
		return AUTH_WEB_URL + "&oauth_token=" + token.getToken() + "&oauth_callback=" + "fbconnect://success";
	}
	
	@Override
	public Token getAccessToken(String API_KEY, String API_SECRET, Token requestToken, String verifier) {
		// Repeats the request-token parameters and adds the request token's value and the
		// verifier.
		HttpGet requestMethod = new HttpGet(OAUTH_ACCESS_TOKEN + "?oauth_consumer_key=" + API_KEY + "&oauth_signature=" + API_SECRET  +  "&oauth_signature_method=plaintext" + "&oauth_token=" + requestToken.getToken() + "&oauth_callback=" + "fbconnect://success" + "&oauth_verifier=" + verifier);
		return extract(sendRequest(requestMethod));
	}

	/**
	 * Returns the whole response body. If the client throws ClientProtocolException or
	 * IOException, it returns the initial empty value, so callers get no exception on a failed
	 * request.
	 */
	private String sendRequest(HttpGet requestMethod) {
		String response = "";
		try {
			response = (String) mHttpClient.execute(requestMethod, new ResponseHandler<Object>(){

				@Override
				public Object handleResponse(HttpResponse httpResponse)
						throws ClientProtocolException, IOException {
					BufferedReader r = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
					StringBuilder total = new StringBuilder();
					String line;
					// readLine drops line terminators and nothing re-adds them, so a body of
					// "a=1\nb=2" comes back as "a=1b=2".
					while ((line = r.readLine()) != null) {
					    total.append(line);
					}
					return total.toString();
				}});
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
