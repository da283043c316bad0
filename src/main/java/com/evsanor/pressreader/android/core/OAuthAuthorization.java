/*
 * Runs the sign-in for one sharing service chosen at construction. dialog() works on a background
 * thread to build an authorization URL and then opens a SharingDialog on the UI thread. For
 * Evernote it first fetches a request token and keeps it for later. Instapaper instead asks for a
 * login and password and gets its access token directly. authorize() wraps dialog(): on completion
 * it exchanges the returned verifier or code for an access token in an AsyncTask and reports the
 * result to the caller's listener. Tokens are volatile because worker threads write them and the
 * getters may read them elsewhere.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.exceptions.InvalidCredentialsException;
import com.evsanor.pressreader.android.core.sharing.EvernoteSharing;
import com.evsanor.pressreader.android.core.sharing.FacebookSharing;
import com.evsanor.pressreader.android.core.sharing.InstapaperSharing;
import com.evsanor.pressreader.android.core.sharing.TwitterSharing;
import com.evsanor.pressreader.android.view.InstapaperCredentialsDialog;
import com.evsanor.pressreader.android.view.SharingDialog;

public class OAuthAuthorization  {
	public static final String REDIRECT_URI = "fbconnect://success";
	public static final String CANCEL_URI = "fbconnect://cancel";
	
	public interface OAuthListener {
		public abstract void onComplete(Bundle values);
		public abstract void onError(String error);
		public abstract void onCancel();		
	}

	/**
	 * Used only by Evernote: set in dialog() and consumed by the token exchange in authorize().
	 */
	private volatile com.evsanor.pressreader.android.core.sharing.Sharing.Token mServiceRequestToken = null;
	/**
	 * Null until a sign-in succeeds; set by authorize() for Twitter, Facebook and Evernote and by
	 * the credentials flow for Instapaper.
	 */
	private volatile com.evsanor.pressreader.android.core.sharing.Sharing.Token mServiceAccessToken = null;

	private Sharing.ShareService mType = null;

	/**
	 * Returns null when no case matches mType; a null mType throws in the switch.
	 */
	protected String getAppId() {
		String appId = null;
		switch (mType) {
		case Twitter:
			appId = GApp.sInstance.getAppConfiguration().getTweeterAppId();
			break;
		case Facebook:
			appId = GApp.sInstance.getAppConfiguration().getFacebookAppId();
			break;
		case Instapaper:
			appId = GApp.sInstance.getAppConfiguration().getInstapaperAppId();
			break;
		case Evernote:
			appId = GApp.sInstance.getAppConfiguration().getEvernoteAppId();
			break;
		}
		return appId;
	}
	
	protected String getAppSecret() {
		String appSecret = null;
		switch (mType) {
		case Twitter:
			appSecret = GApp.sInstance.getAppConfiguration().getTweeterAppSecret();
			break;
		case Facebook:
			appSecret = GApp.sInstance.getAppConfiguration().getFacebookAppSecret();
			break;
		case Instapaper:
			appSecret = GApp.sInstance.getAppConfiguration().getInstapaperAppSecret();
			break;
		case Evernote:
			appSecret = GApp.sInstance.getAppConfiguration().getEvernoteAppSecret();
			break;
		}
		return appSecret;
	}
	
	public OAuthAuthorization(Sharing.ShareService type) {
		mType = type;
	}

	/**
	 * Null until an access token has been obtained.
	 */
	public String getAccessToken() {
		return mServiceAccessToken != null ? mServiceAccessToken.getToken() : null;
	}

	public String getAccessTokenSecret() {
		return mServiceAccessToken != null ? mServiceAccessToken.getSecret() : null;
	}

	/**
	 * Results reach the listener from worker threads, except for the SharingDialog, which receives
	 * the listener itself.
	 */
	public void dialog(final Activity context, final OAuthListener listener) {
		new Thread() {
			public void run() {
				String endpoint = null;
				try {
					switch (mType) {
					case Twitter:
						endpoint = 
								TwitterSharing.sInstance.getAuthorizationUrl(getAppId(), getAppSecret(), REDIRECT_URI);
						break;
					case Facebook:
						endpoint = FacebookSharing.sInstance.getAuthorizationUrl(getAppId(),
								getAppSecret(), REDIRECT_URI);
						break;
					case Instapaper:						
						// Instapaper needs no URL; its credentials dialog is built and shown on
						// the UI thread.
						try {							
							context.runOnUiThread(new Runnable() {								
								@Override
								public void run() {
										final InstapaperCredentialsDialog dialog = 
											InstapaperCredentialsDialog.create(context);									
									dialog.setListener(new InstapaperCredentialsDialog.DialogListener() {
										@Override
										public void onConfirm(final String login, final String password) {
											// The token request blocks, so it runs on a new thread
											// rather than on the UI thread where onConfirm is
											// called.
											new Thread() {
												public void run() {
													super.run();
													try {
														mServiceAccessToken = InstapaperSharing.sInstance.getAuthToken(
																getAppId(), getAppSecret(), login, password);
														// The bundle is null here; authorize() has no
														// Instapaper case, so it does not read it.
														listener.onComplete(null);
														dialog.dismiss();
													} catch (InvalidCredentialsException e) {
														// Wrong credentials keep the dialog open, show an
														// error and unlock it for another attempt.
														context.runOnUiThread(new Runnable() {															
															@Override
															public void run() {
																dialog.setError(context
																	.getString(R.string.error_evernote_auth_failed));
																dialog.unlock();																
															}
														});
														
													} catch (Exception e) {
														// Any other failure closes the dialog and is
														// reported as a network error.
														dialog.dismiss();
														listener.onError("Network error");
													}
												}
											}.start();											
										}
									});
									dialog.show();					
								}
							});
							// The credentials dialog handles the result itself
							return;
						} catch (Exception e) {
							listener.onError("Network error");
						}
						
						break;
					case Evernote:
						// The request token is stored so that authorize() can pass it back in the
						// access token exchange.
						mServiceRequestToken = EvernoteSharing.sInstance.getRequestToken(getAppId(),
								getAppSecret());
						endpoint = EvernoteSharing.sInstance.getAuthorizationUrl(mServiceRequestToken);
					}
				} catch (Exception ex1) {
					// An exception leaves endpoint null, so it is reported below as a network
					// error.
					ex1.printStackTrace();
				}
				if (endpoint == null) {
					
					listener.onError("Network error");
				} else {
					final String finalEndpoint = endpoint;
					// If the activity is gone or finishing, nothing is shown and the listener is
					// not called.
					if (context != null && !context.isFinishing())
					context.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							// Connectivity is checked again on the UI thread just before the web
							// dialog opens; if it fails, only a toast is shown.
							if (NetworkConnectionChecker.isNetworkAvailable()) 
								new SharingDialog(context, finalEndpoint, listener).show();
							else
								Toast.makeText(context, context.getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
						}
					});									
				}
			}
		}.start();
	}

	/**
	 * Adds the access token exchange on top of dialog(), so the caller's onComplete runs only once
	 * the token is in place.
	 */
	public void authorize(final Activity activity, final OAuthListener dialogListener) {
		this.dialog(activity, new OAuthListener() {

			@Override
			public void onComplete(final Bundle values) {
				new AsyncTask<Void, Void, Throwable>() {
					@Override
					protected Throwable doInBackground(Void... params) {
						try {
							switch (mType) {
							case Twitter:
								// Twitter and Evernote read "oauth_verifier" from the result
								// bundle, while Facebook reads "code". A missing key throws, and
								// the error is returned below.
								mServiceAccessToken = TwitterSharing.sInstance.getAccessToken(values.get(
										"oauth_verifier").toString());
								break;
							case Evernote:
								mServiceAccessToken = EvernoteSharing.sInstance.getAccessToken(getAppId(),
										getAppSecret(), mServiceRequestToken,
										values.get("oauth_verifier").toString());
								break;
							case Facebook:
								mServiceAccessToken = FacebookSharing.sInstance.getAccessToken(getAppId(),
										getAppSecret(), REDIRECT_URI, values.get("code").toString());
								break;
							}
						} catch (Throwable ex) {
							// Failures are returned instead of thrown, so onPostExecute can report
							// them to the caller on the UI thread.
							return ex;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Throwable result) {
						try {
							if (result != null) {
								dialogListener.onError(result.getMessage());
							} else {
								dialogListener.onComplete(values);
							}
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
				}.execute((Void)null);
			}

			@Override
			public void onError(String error) {
				dialogListener.onError(error);
			}

			@Override
			public void onCancel() {
				dialogListener.onCancel();
			}
		});
	}
}
