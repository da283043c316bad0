/*
 * Retry button handler. It cancels the dialog and runs device activation again with the three
 * strings captured when the dialog was built.
 */
package app.auth;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final String email;
    public final String secret;
    public final DeviceAuthorizer authorizer;
    public final String token;

    public RetryClickListener(DeviceAuthorizer deviceAuthorizer, String str, String str2, String str3) {
        this.authorizer = deviceAuthorizer;
        // AuthErrorHandler passes its service name in this position.
        this.secret = str;
        this.email = str2;
        this.token = str3;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.authorizer.getClass();
        dialogInterface.cancel();
        this.authorizer.activateDevice(this.secret, this.email, this.token);
    }
}
