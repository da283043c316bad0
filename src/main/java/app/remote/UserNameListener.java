package app.remote;

import android.sax.TextElementListener;

import org.xml.sax.Attributes;

/**
 * The user-name text of a response's user-activations: kept as the message a device-limit error
 * shows about the account.
 */
public final class UserNameListener implements TextElementListener {
    public final HttpRequestHelper helper;

    public UserNameListener(HttpRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public void start(Attributes attributes) {
    }

    @Override
    public void end(String body) {
        helper.deviceLimitMessage = body;
    }
}
