/*
 * Receives the twitter4j AccessToken after authorization. When a token is present, it completes
 * sign-up by sending it to requestAuthKey with the provider's id and the signup action; when none
 * came back, it reports a user-authorization error. It holds the provider, service, sign-up flag,
 * callback and activity captured when authorization started.
 */
package app.auth2;

import kotlin.jvm.functions.Function1;
import android.app.Activity;

import app.book.repository.ExternalSystemsRepository;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import oauth.SocialProvider;
import twitter4j.auth.AccessToken;

public final class TwitterLoginCallback implements Function1 {
    public final Service service;
    public final boolean isSignUp;
    public final TwitterAuthProvider provider;
    public final SocialProvider.AuthCallback callback;
    public final Activity activity;

    public TwitterLoginCallback(TwitterAuthProvider twitterAuthProvider, Service service, boolean isSignUp, SocialProvider.AuthCallback callback, Activity activity) {
        this.provider = twitterAuthProvider;
        this.service = service;
        this.isSignUp = isSignUp;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument must be a twitter4j AccessToken or null; any other type throws
        // ClassCastException.
        AccessToken accessToken = (AccessToken) p0;
        // For example, a token "abc" with secret "xyz" is sent as "abc$xyz".
        if (accessToken != null) {
            // Token and secret are sent together, separated by '$'
            BaseAuthProvider.requestAuthKey(
                    this.service,
                    this.provider.getId(),
                    accessToken.getToken() + "$" + accessToken.getTokenSecret(),
                    ExternalSystemsRepository.AccountAction.signup,
                    this.isSignUp,
                    this.callback);
        } else {
            // On a null token the activity is used only to resolve the error string.
            this.callback.onError(this.activity.getString(R.string.error_user_authorization));
        }
        return null;
    }
}
