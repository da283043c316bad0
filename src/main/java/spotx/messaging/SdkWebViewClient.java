/*
 * WebViewClient for the bus WebView. Once a page finishes loading, it marks the bridge ready,
 * wakes threads waiting on the bridge and sends a "disableProxy" command. Each URL the page tries
 * to load is handed to the bus's URL listeners instead.
 */
package spotx.messaging;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SdkWebViewClient extends WebViewClient {
    public final MessageBusWebView bridge;

    public SdkWebViewClient(MessageBusWebView messageBusWebView) {
        super();
        this.bridge = messageBusWebView;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        this.bridge.ready = true;
        synchronized (this.bridge) {
            this.bridge.notifyAll();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("command", "disableProxy");
        this.bridge.dispatch(new Message2("SdkMessage", hashMap));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String uri) {
        ArrayList copy;
        MessageBusWebView thisBus = this.bridge;
        // The observer list is copied under its lock and the listeners are called outside it, so a
        // listener can register or unregister while being notified.
        synchronized (MessageBusWebView.getObservers(thisBus)) {
            copy = new ArrayList(MessageBusWebView.getObserverList(thisBus));
        }

        Iterator it = copy.iterator();
        while (it.hasNext()) {
            MessageBus.UrlListener urlListener = (MessageBus.UrlListener) it.next();
            urlListener.onUrl(uri);
        }
        // Returning true keeps the WebView from loading the URL itself.
        return true;
    }

}
