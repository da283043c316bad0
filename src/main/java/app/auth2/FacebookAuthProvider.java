/*
 * Signs users in and shares through the Facebook SDK. The SDK's access token is exchanged for an
 * auth key through BaseAuthProvider.requestAuthKey, and the outcome reaches the
 * SocialProvider.AuthCallback. signUp first tries to refresh a stored token and otherwise falls
 * back to an interactive login that asks for the email permission, while share asks for the
 * publish_actions permission. Both flows create a CallbackManager in the shared callbackManager
 * field and register a login callback against it, and the SDK delivers results only once the host
 * passes its activity results to onActivityResult. An authorization error while a token is still
 * present logs out and restarts the same flow.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.book.repository.ExternalSystemsRepository;
import app.di4.AppContainer;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import java.util.ArrayList;
import oauth.SocialProvider;
import io.reactivex.disposables.Disposable;

public final class FacebookAuthProvider implements SocialProvider {

    @Override
    public final String getId() {
        // Passed as the provider id to each requestAuthKey call made by this class.
        return "facebook";
    }

    @Override
    public final String getTitle() {
        // Resolved through the application context from AppContainer rather than a caller's
        // context, unlike getDescription.
        return AppContainer.instance().appContext.getString(R.string.auth_facebook);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_facebook;
    }

    @Override
    public final String getOnboardingTitle() {
        return AppContainer.instance().appContext.getString(R.string.onboarding_authorization_facebook);
    }

    @Override
    public final String getDescription(Context context) {
        return context.getString(R.string.onboarding_authorization_facebook_content_description);
    }

    public final int getOnboardingIconResId() {
        return R.drawable.ic_facebook_icon;
    }

    @Override
    public final int getTextColorRes() {
        return R.color.white;
    }

    public final int getOnboardingButtonColorRes() {
        return R.color.facebook_color;
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.fb_color_blue;
    }

    public final int getButtonColorRes() {
        return R.color.fb_color_blue;
    }

    @Override
    public final Disposable signUp(Activity activity, Service service, boolean isSignUp, String referrer, SocialProvider.AuthCallback callback) {
        // The SDK's debug logging follows the app's debug flag on every attempt.
        FacebookSdk.setIsDebugEnabled(AppContainer.instance().getServiceRegistry().isDebug());
        // A new CallbackManager replaces any earlier one, so onActivityResult routes results only
        // to the latest attempt.
        callbackManager = CallbackManager.Factory.create();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // With a stored token a silent refresh is tried first; only a failed refresh leads to
            // the login screen.
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    // Logging out drops the stale token before the interactive login starts.
                    LoginManager.getInstance().logOut();
                    logInWithReadPermissions2(activity, service, isSignUp, referrer, callback);
                }

                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    final Service service1 = service;
                    final boolean isSignUp1 = isSignUp;
                    final SocialProvider.AuthCallback callback1 = callback;
                    final String token = accessToken.getToken();

                    // The refreshed token, not the stored one, is exchanged, using the signup
                    // action and the caller's isSignUp flag.
                    BaseAuthProvider.requestAuthKey(
                            service1,
                            getId(),
                            token,
                            ExternalSystemsRepository.AccountAction.signup,
                            isSignUp1,
                            callback1);
                }
            });
        } else {
            // With no stored token the flow goes straight to the interactive login, which
            // registers against the CallbackManager created above.
            this.logInWithReadPermissions2(activity, service, isSignUp, referrer, callback);
        }
        // The outcome is delivered only through callback, so there is no Disposable for the caller
        // to hold.
        return null;
    }

    @Override
    public final Disposable share(final Activity activity, final Service service, final SocialProvider.AuthCallback callback) {
        FacebookSdk.setIsDebugEnabled(AppContainer.instance().getServiceRegistry().isDebug());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final Service service1 = service;
                final SocialProvider.AuthCallback callback1 = callback;
                final String token = loginResult.getAccessToken().getToken();

                // Sharing always passes true for isSignUp, together with the sharing action.
                BaseAuthProvider.requestAuthKey(
                        service1,
                        getId(),
                        token,
                        ExternalSystemsRepository.AccountAction.sharing,
                        true,
                        callback1);
            }

            @Override
            public void onError(FacebookException error) {
                logging.Logger.Tree logger = logging.Logger.DEFAULT;
                logger.tag("Facebook SDK");
                logger.w(error);

                // An authorization error with a token still present logs out and calls share
                // again, which builds a fresh CallbackManager and callback; any other error
                // reports the SDK's message.
                if (error instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    final FacebookAuthProvider provider = FacebookAuthProvider.this;
                    Service retryService = service;
                    provider.share(activity, retryService, callback);
                } else {
                    callback.onError(error.getMessage());
                }
            }

            @Override
            public void onCancel() {
            }
        });

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("publish_actions");

        // The result of this publish-permission request comes back through onActivityResult into
        // the callback registered above.
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is null before any flow starts and after a read login finishes, and in
        // that case activity results are ignored.
        CallbackManager manager = callbackManager;
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void reset() {
    }

    // The interface's default members (Kotlin defaults are not Java default methods here).
    @Override
    public final int getBorderColorRes() {
        // Borders reuse the text colour, so this resolves to R.color.white.
        return getTextColorRes();
    }

    @Override
    public final Disposable signIn(Activity activity, Service service, SocialProvider.AuthCallback callback) {
        return null;
    }

    @Override
    public final Disposable connect(Activity activity, Service service, boolean linkToCurrentAccount, String command, SocialProvider.AuthCallback callback) {
        // connect reuses signUp, passing linkToCurrentAccount as isSignUp and command as the
        // referrer; without a callback nothing starts.
        return callback != null ? signUp(activity, service, linkToCurrentAccount, command, callback) : null;
    }

    @Override
    public final void release() {
    }

    /**
     * Runs the interactive email login. It registers on the LoginManager singleton against the
     * current callbackManager, so signUp must create that manager first. Each outcome clears the
     * field, so activity results that arrive later are ignored.
     */
    public final void logInWithReadPermissions2(final Activity activity, final Service service, boolean isSignUp, String referrer, final SocialProvider.AuthCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                callbackManager = null;

                AccessToken accessToken = loginResult.getAccessToken();
                // The login result's token is exchanged with the signup action and the caller's
                // isSignUp flag.
                BaseAuthProvider.requestAuthKey(
                        service,
                        getId(),
                        accessToken.getToken(),
                        ExternalSystemsRepository.AccountAction.signup,
                        isSignUp,
                        callback);
            }

            @Override
            public void onError(FacebookException error) {
                callbackManager = null;

                logging.Logger.Tree logger = logging.Logger.DEFAULT;
                logger.tag("Facebook SDK");
                logger.w(error);

                // The retry goes through signUp after logOut has cleared the current token, so it
                // takes the direct-login branch instead of the refresh path.
                if (error instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    FacebookAuthProvider provider = FacebookAuthProvider.this;
                    Activity retryActivity = activity;
                    Service retryService = service;
                    provider.signUp(retryActivity, retryService, isSignUp, referrer, callback);
                } else {
                    // Any other error ends the flow with the SDK's message.
                    callback.onError(error.getMessage());
                }
            }

            @Override
            public void onCancel() {
                callbackManager = null;
            }
        });

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("email");


        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Shared by signUp, share and the read-login callbacks. It is set whenever a flow starts and
     * is cleared by each read-login outcome, but not by share's.
     */
    public CallbackManager callbackManager;
}
