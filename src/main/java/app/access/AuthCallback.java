/*
 * Handles the result of a social sign-in for an OrderHelper. Errors become an alert dialog.
 * Success or closing clears the owner's pending authorization and asks it to request the issue
 * again.
 */
package app.access;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;

import oauth.SocialProvider;
import app.billing.tasks.ServiceHolder;

public final class AuthCallback implements SocialProvider.ResultCallback
{
    public final String serviceKey;

    public final OrderHelper owner;

    public AuthCallback(OrderHelper owner, String serviceKey)
    {
        this.owner = owner;
        this.serviceKey = serviceKey;
    }

    @Override
    public final void onError(String error)
    {
        // Shows no dialog once the activity is finishing, so nothing is shown over an activity
        // that is going away.
        if (!owner.activity.isFinishing())
        {
            String title = owner.activity.getString(R.string.error_dialog_title);
            // A null or empty error text falls back to the generic authorization error string.
            String message = TextUtils.isEmpty(error) ?
                    owner.activity.getString(R.string.error_user_authorization) :
                    error;
            AlertUtils.INSTANCE.createSimpleAlertDialog(owner.activity, title, message).show();
        }
    }

    @Override
    public final void onSuccess(String authToken, boolean isNewAuthToken)
    {
        // Refreshes the tracked service state before requestIssue runs, so the retry sees the
        // state after sign-in. A null service skips the refresh.
        Service service = ServiceHolder.getService();
        if (null != service)
        {
            owner.serviceStateTracker.refreshService(service);
        }

        // Clears pendingAuth before calling requestIssue to mark the authorization as finished.
        // onClosed does the same, so a closed sign-in also leads to requestIssue.
        owner.state.pendingAuth = null;
        owner.requestIssue();
    }

    @Override
    public final void onClosed()
    {
        owner.state.pendingAuth = null;
        owner.requestIssue();
    }
}
