/*
 * WebChromeClient that answers a page's file-input request by opening the system content picker
 * for images. It stores the WebView's callback in filePathCallback. The activity receives the
 * result under FILE_CHOOSER_REQUEST_SELECT_FILE. This class never passes a selection to the
 * callback. A stored callback receives null only when a later request replaces it.
 */
package app.textview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import logging.Logger;

public final class FileChooserClient extends WebChromeClient {

    /**
     * Request code given to startActivityForResult, so the activity can tell this result from
     * others.
     */
    public static final int FILE_CHOOSER_REQUEST_SELECT_FILE = 1985;

    public final Activity activity;
    public ValueCallback<Uri[]> filePathCallback;

    public FileChooserClient(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public final boolean onShowFileChooser(WebView webView,
                                           ValueCallback<Uri[]> filePathCallback,
                                           WebChromeClient.FileChooserParams fileChooserParams) {

        // Double check that we don't have any existing callbacks
        if (this.filePathCallback != null) {
            // A pending callback gets null, which WebView reads as a cancel, before it is
            // replaced, so the earlier request is still answered.
            this.filePathCallback.onReceiveValue(null);
        }

        this.filePathCallback = filePathCallback;

        CharSequence title = fileChooserParams.getTitle();
        Intent intent      = new Intent(Intent.ACTION_GET_CONTENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Activity activity = this.activity;
        // If the activity is null or finishing, no picker opens, but the callback stays stored and
        // true is still returned.
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.startActivityForResult(Intent.createChooser(intent, title), FILE_CHOOSER_REQUEST_SELECT_FILE);
            } catch (Throwable e) {
                // A failure to start the chooser is only logged; the callback stays pending.
                Logger.error(e);
            }
        }
        // Returning true tells WebView the request is taken and the stored callback will be
        // answered.
        return true;
    }
}
