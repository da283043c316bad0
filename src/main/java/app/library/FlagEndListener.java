/*
 * Sets the current item's isSelected from the element text: exactly "1" selects it, and any other
 * text clears it. Nothing happens when the holder has no item.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;

public final class FlagEndListener implements EndTextElementListener {
    public final ErrorCallback holder;

    public FlagEndListener(ErrorCallback holder2) {
        this.holder = holder2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        if (this.holder.value != null) {
            ((MyLibraryItem) this.holder.value).isSelected = "1".equals(body);
        }
    }
}
