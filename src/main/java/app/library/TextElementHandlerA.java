/*
 * SAX end-of-text handler that writes element text into the object held by the shared holder. Mode
 * 0 sets the library item's smart flag. Every other mode stores the text as a request command's
 * data.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.remote.HttpRequestHelper;
import servers.ServerResolver;

public final class TextElementHandlerA implements EndTextElementListener {
    public final int mode;
    public final ErrorCallback ref;

    public TextElementHandlerA(final ErrorCallback ref, final int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final ErrorCallback ref = this.ref;
        switch (mode) {
            // For nonzero modes the holder must contain a HttpRequestHelper.Command, or the cast
            // throws.
            default: {
                final ServerResolver serverResolver = HttpRequestHelper.serverResolver;
                ((HttpRequestHelper.Command)ref.value).data = s;
                return;
            }
            case 0: {
                final Object item = ref.value;
                // A null holder means no current item, so the text is ignored. The flag is true
                // only when the text is exactly "1".
                if (item != null) {
                    ((MyLibraryItem)item).enableSmart = "1".equals(s);
                }
                return;
            }
        }
    }
}
