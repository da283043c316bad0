/*
 * SAX end-of-text handler that routes element text by mode. Mode 0 sets the downloader item's
 * loaded flag. Any other mode stores the text as an HTTP helper's error message.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.remote.HttpRequestHelper;

public final class TextElementHandlerB implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public TextElementHandlerB(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final Object target = this.target;
        switch (mode) {
            default: {
                ((HttpRequestHelper)target).errorMessage = s;
                return;
            }
            // The comparison is case-sensitive: "true" sets the flag, while "TRUE" or "1" clear
            // it.
            case 0: {
                ((LibraryItemDownloader)target).item.isLoadedFlag = "true".equals(s);
                return;
            }
        }
    }
}
