/*
 * Captures an activity, an issue, a follow-up runnable and a tag. Each time run is called, it
 * passes all four unchanged to OpenNewspaperHelper.launchDocument, so the launch can be held back
 * and handed around as a plain Runnable.
 */
package app.book;

import android.app.Activity;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

/**
 * Opens the document once the Wi-Fi check lets it go on (OpenNewspaperHelper.openDocumentInfo).
 */
public final class OpenNewspaperRunnable implements Runnable {
    public final Activity activity;
    public final NewspaperInfo newspaperInfo;
    public final Runnable runnable;
    public final String tag;

    public OpenNewspaperRunnable(Activity activity, NewspaperInfo newspaperInfo, Runnable runnable, String tag) {
        this.activity = activity;
        this.newspaperInfo = newspaperInfo;
        this.runnable = runnable;
        this.tag = tag;
    }

    @Override
    public final void run() {
        OpenNewspaperHelper.launchDocument(activity, newspaperInfo, runnable, tag);
    }
}
