/*
 * Callback contract for anything that takes a loaded bitmap into its view.
 */
package app.ui2;

import android.graphics.Bitmap;

public interface BitmapTarget {
    void setViewImageBitmap(Bitmap bitmap);
}
