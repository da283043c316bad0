/*
 * SAX end-of-text handler that routes element text by mode. Mode 0 appends it to the downloader's
 * main file task list. Mode 1 sets a PDF issue's source id. Any other mode may replace a proxy
 * resolver's host.
 */
package app.library;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.remote.ProxyHostResolver;

public final class TextElementHandlerC implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public TextElementHandlerC(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final Object target = this.target;
        switch (mode) {
            default: {
                final ProxyHostResolver resolver = (ProxyHostResolver)target;
                final byte[] rawBytes = ProxyHostResolver.rawBytes;
                resolver.getClass();
                // Null or empty text leaves the previously resolved host in place instead of
                // blanking it.
                if (!TextUtils.isEmpty(s)) {
                    resolver.host = s;
                }
                return;
            }
            case 1: {
                ((PdfIssue)target).sourceId = s;
                return;
            }
            case 0: {
                ((LibraryItemDownloader)target).mainFileTask.items.add(s);
                return;
            }
        }
    }
}
