/*
 * Listener for the OAuth dialog opened by AuthDialogTask: cancel, error and success each run
 * TextViewAPI.processExternalAuth() with no arguments in the bridge's page, dropping the error
 * text and the result bundle, while onClosed does nothing.
 */
package app.textview;

import android.os.Bundle;

import oauth.OAuthDialog;

public final class ExternalAuthCallback implements OAuthDialog.AuthListener {
    public final TextViewDialog.JsBridge bridge;

    public ExternalAuthCallback(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onCancel() {
        this.bridge.getDialog().runScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public void onError(String error) {
        this.bridge.getDialog().runScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public void onSuccess(Bundle bundle) {
        this.bridge.getDialog().runScript("TextViewAPI.processExternalAuth()");
    }
}
