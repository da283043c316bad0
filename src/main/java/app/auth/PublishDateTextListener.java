/*
 * Callback for the end of an element's text during SAX parsing, with behaviour chosen by kind.
 * Kind 0 stores the raw text in the holder. Kind 1 sets isFavorite on the MyLibraryItem held
 * there. Other kinds parse the text as a date into the IssueDateInfo held there.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import logging.Logger;

public final class PublishDateTextListener implements EndTextElementListener {
    public final int kind;
    public final ErrorCallback holder;

    public PublishDateTextListener(ErrorCallback errorCallback, int i) {
        this.kind = i;
        this.holder = errorCallback;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.kind) {
            case 0:
                this.holder.value = str;
                return;
            case 1:
                ReentrantReadWriteLock reentrantReadWriteLock = MyLibraryCatalog.lock;
                Object obj = this.holder.value;
                // If no item is current, the text is skipped.
                if (obj != null) {
                    ((MyLibraryItem) obj).isFavorite = "1".equals(str);
                    return;
                }
                return;
            default:
                try {
                    ((IssueDateInfo) this.holder.value).date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str);
                    return;
                } catch (ParseException e) {
                    Logger.log(e);
                    return;
                }
        }
    }
}
