/*
 * Dismiss listener that keeps a reference to an article gallery but takes no action when the
 * dialog is dismissed.
 */
package app.talverex;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.simple.ArticleGallery;

public final class GalleryDismissListener implements DialogInterface.OnDismissListener {
    public final ArticleGallery gallery;

    public GalleryDismissListener(ArticleGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {}
}
