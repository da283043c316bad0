/*
 * A Runnable that loads a fixed URL into a given WebView when run, so the load can be posted to a
 * handler.
 */
package app.lifecycle;

import android.webkit.WebView;

public final class WebViewLoadTask implements Runnable {
    public final WebView webView;
    public final String url;

    public WebViewLoadTask(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        this.webView.loadUrl(url);
    }
}
