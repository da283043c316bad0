/*
 * Handles an authorization failure passed in as a ValueConsumer value. It logs the failure, hides
 * the authorizer's progress, and then chooses how to report it. An IOException counts as a
 * connection error and anything else as an authorization error. The authorizer then does one of
 * three things: it reports failure to its caller, it shows a plain error dialog, or, for a
 * connection error, it shows a retry dialog that repeats device activation with the same three
 * strings.
 */
package app.auth;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.access.AlertDialogClickHandler;

import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.pressreader.android.hc.R;

import functional.ValueConsumer;

import java.io.IOException;

import logging.Logger;

public final class AuthErrorHandler implements ValueConsumer {
    public final String email;
    public final String serviceName;
    public final DeviceAuthorizer authorizer;
    public final String token;

    public AuthErrorHandler(DeviceAuthorizer deviceAuthorizer, String str, String str2, String str3) {
        this.authorizer = deviceAuthorizer;
        this.serviceName = str;
        this.email = str2;
        this.token = str3;
    }

    @Override // functional.ValueConsumer
    public final void accept(Object obj) {
        final Throwable th = (Throwable) obj;
        DeviceAuthorizer deviceAuthorizer = this.authorizer;
        deviceAuthorizer.getClass();
        Logger.log(th);
        deviceAuthorizer.hideProgress();
        boolean z = th instanceof IOException;
        Context context = deviceAuthorizer.context;
        // For example, a SocketTimeoutException is an IOException and gives error_connection,
        // while an IllegalStateException gives error_user_authorization.
        String string = z ? context.getString(R.string.error_connection) : context.getString(R.string.error_user_authorization);
        // When the authorizer must finish on failure, no dialog is shown, whatever the error type.
        if (deviceAuthorizer.getFinishOnFailure()) {
            new AuthorizationException(string, th);
            deviceAuthorizer.notifyFailure();
        } else if (!z) {
            deviceAuthorizer.buildErrorDialog(R.string.error_dialog_title, string).show();
        } else {
            // connection problem: offer to retry
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(string);
            // The dialog can't be cancelled, so the user has to choose retry or cancel.
            alertDialogBuilder.setCancelable(false);
            String string2 = context.getString(R.string.btn_retry);
            final String str = this.serviceName;
            final String str2 = this.email;
            final String str3 = this.token;
            // serviceName, email and token are passed in the order the RetryClickListener
            // constructor takes them.
            alertDialogBuilder.setPositiveButton(string2, new RetryClickListener(deviceAuthorizer, str, str2, str3));
            alertDialogBuilder.setNegativeButton(context.getString(R.string.btn_cancel), new AlertDialogClickHandler(1, deviceAuthorizer));
            alertDialogBuilder.show();
        }
    }
}
