/*
 * Clears the WebView cache, disk files included, through a throwaway WebView on the app context.
 */
package app.resources;

import android.webkit.WebView;

import app.di4.AppContainer;

public final class ClearWebViewCacheTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        new WebView(AppContainer.instance().appContext).clearCache(true);
    }
}
