package spotx.messaging;

import android.webkit.ValueCallback;

/**
 * Ignores the registration script's result; completion is not awaited.
 */
public final class NativeReceiverCallback implements ValueCallback<String> {
    @Override
    public final void onReceiveValue(String str) {
        // the script result is not used
    }
}
