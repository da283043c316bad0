package spotx.messaging;

import android.webkit.ValueCallback;

/**
 * Ignores the evaluated script's result; nothing waits on completion.
 */
public final class EvaluateCallback implements ValueCallback<String> {
    @Override
    public final void onReceiveValue(String str) {
        // the script result is not used
    }
}
