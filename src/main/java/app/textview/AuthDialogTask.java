/*
 * Main-thread task that JsBridge.call posts for any http or https command string; run shows an
 * OAuthDialog for the stored URL in the bridge dialog's context and reports back through an
 * ExternalAuthCallback.
 */
package app.textview;

import android.content.Context;

import oauth.OAuthDialog;

public final class AuthDialogTask implements Runnable {
    public final String url;
    public final TextViewDialog.JsBridge bridge;

    public AuthDialogTask(TextViewDialog.JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        TextViewDialog.JsBridge bridge = this.bridge;
        Context context = bridge.getDialog().getContext();
        ExternalAuthCallback callback = new ExternalAuthCallback(bridge);
        String str = this.url;
        OAuthDialog dialog = new OAuthDialog(context, str, callback);
        dialog.show();
    }
}
