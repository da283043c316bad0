/*
 * Reacts to the OAuth dialog's outcome for the account details screen. On success it sends the
 * fragment a refresh action. On an error it shows the message as a long toast. Cancel and close do
 * nothing.
 */
package app.account3;

import android.os.Bundle;
import android.widget.Toast;

import oauth.OAuthDialog;

public final class AuthCallbackHandler
        implements OAuthDialog.AuthListener {

    public final AccountDetailsFragment view;

    public AuthCallbackHandler(AccountDetailsFragment view) {
        this.view = view;
    }

    @Override
    public final void onCancel() {
        // no-op
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        AccountAction.RefreshAction action =
                AccountAction.RefreshAction.INSTANCE;

        int flags = AccountDetailsFragment.NO_FLAGS;

        view.sendAction(action);
    }

    @Override
    public final void onError(String message) {
        Toast.makeText(
                view.getContext(),
                message,
                Toast.LENGTH_LONG
        ).show();
    }

    @Override
    public final void onClosed() {
        // no-op
    }
}
