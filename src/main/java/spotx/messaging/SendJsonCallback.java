package spotx.messaging;

import android.webkit.ValueCallback;

/**
 * Ignores the send script's result; delivery is not confirmed here.
 */
public final class SendJsonCallback implements ValueCallback<String> {
    @Override
    public final void onReceiveValue(String str) {
        // the script result is not used
    }
}
