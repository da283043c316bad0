/*
 * Provides the Twitter sign-up option on top of BaseAuthProvider. It supplies black-and-white
 * colours, icons and a description, and hands sign-up to the TwitterAuthHelper in authManager,
 * passing it a TwitterLoginCallback that carries the request's details.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.accounts.twitter.TwitterAuthHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import oauth.SocialProvider;
import io.reactivex.disposables.Disposable;

public final class TwitterAuthProvider extends BaseAuthProvider {

    @Override
    public final int getIconRes() {
        return R.drawable.ic_twitter;
    }

    @Override
    public final Disposable signUp(Activity activity, Service service, boolean isSignUp, String referrer, SocialProvider.AuthCallback callback) {
        try {
            // The activity must be a FragmentActivity and authManager must be set. A failed cast,
            // a null helper or any other exception is logged and reported to callback with its
            // message instead of being thrown.
            authManager.startAuthorization((androidx.fragment.app.FragmentActivity) activity, new TwitterLoginCallback(this, service, isSignUp, callback, activity));
        } catch (Exception e) {
            logging.Logger.e(e);
            callback.onError(e.getMessage());
        }
        return null;
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.black;
    }

    public final int getButtonColorRes() {
        return R.color.black;
    }

    @Override
    public final String getDescription(Context context) {
        return context.getString(R.string.onboarding_authorization_twitter_content_description);
    }

    public final int getOnboardingIconResId() {
        return R.drawable.ic_twitter;
    }

    @Override
    public final int getTextColorRes() {
        return R.color.white;
    }

    public final int getOnboardingButtonColorRes() {
        return R.color.black;
    }

    /**
     * Id, title and url go to BaseAuthProvider; authManager is not set here and must be assigned
     * before signUp.
     */
    public TwitterAuthProvider(String providerId, String title, String url) {
        super(providerId, title, url);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public TwitterAuthHelper authManager;
}
