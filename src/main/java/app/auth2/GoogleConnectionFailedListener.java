/*
 * Handles a failed Google API client connection for the ArticleListFragmentAlt it was built with.
 * It updates that object's account, client and isConnecting and resolving flags, and uses the
 * activity to launch any resolution the result offers.
 */
package app.auth2;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleConnectionFailedListener implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    @Override
    public final void onConnectionFailed(ConnectionResult result) {

        Activity activity = this.activity;
        ArticleListFragmentAlt manager = this.signInManager;

        // With no account the attempt is abandoned: state is cleared and the client disconnected,
        // and disconnect errors are only logged.
        if (manager.getAccount() == null) {
            manager.account = null;
            if (manager.client != null) {
                try {
                    manager.client.disconnect();
                } catch (Throwable error) {
                    logging.Logger.e(error);
                }
            }

            manager.isConnecting = false;
            manager.resolving = false;
            return;
        }

        // The resolving flag is set before launching, so a second failure in the meantime does not
        // start another resolution.
        if (!manager.resolving && result.hasResolution()) {
            try {
                manager.resolving = true;

                // Let the user resolve the connection problem
                activity.startIntentSenderForResult(result.getResolution().getIntentSender(), 3215, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException error) {
                logging.Logger.e(error);
                manager.resolving = false;
                manager.client.connect();
            } catch (Throwable error) {
                manager.resolving = false;
                logging.Logger.e(error);
            }
            return;
        }

        // When no resolution is offered or one is already running, the error code is shown and
        // connecting stops.
        manager.showError(result.getErrorCode());
        manager.isConnecting = false;
    }

	public GoogleConnectionFailedListener(ArticleListFragmentAlt signInManager, Activity activity) {
        this.signInManager = signInManager;
        this.activity = activity;
    }

    public final ArticleListFragmentAlt signInManager;
    public final Activity activity;
}
