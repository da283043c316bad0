/*
 * Callback for the end of an element's text during SAX parsing. Kind 0 stores the text in the
 * holder. Other kinds append it to the buffer of the PdfFileName held there, one entry for each
 * element end.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.pdf.PdfFileName;

public final class ListAddTextListener implements EndTextElementListener {
    public final int kind;
    public final ErrorCallback holder;

    public ListAddTextListener(ErrorCallback errorCallback, int i) {
        this.kind = i;
        this.holder = errorCallback;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.kind) {
            case 0:
                this.holder.value = str;
                return;
            default:
                ((PdfFileName) this.holder.value).getBuffer().add(str);
                return;
        }
    }
}
