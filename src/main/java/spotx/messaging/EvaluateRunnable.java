/*
 * Runs one script string in its owner's WebView and ignores the result; addNativeReceiver posts it
 * to the main looper.
 */
package spotx.messaging;

public final class EvaluateRunnable implements Runnable {
    public final MessageBusWebView owner;
    public final String script;

    public EvaluateRunnable(MessageBusWebView messageBusWebView, String str) {
        this.owner = messageBusWebView;
        this.script = str;
    }

    @Override
    public final void run() {
        this.owner.webView.evaluateJavascript(this.script, new EvaluateCallback());
    }
}
