package app.payment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b9.c_2;

import c9.d_2;

/**
 * Pushes a loaded bitmap into the view model's coverImage instead of into a view.
 */
public final class ImageViewTarget extends c_2 {

    public final PurchaseViewModel viewModel;

    public ImageViewTarget(PurchaseViewModel purchaseViewModel) {
        super();
        this.viewModel = purchaseViewModel;
    }

    @Override
    public final void g(Object obj, d_2 transition) {
        Bitmap resource = (Bitmap) obj;
        this.viewModel.coverImage.setValue(resource);
    }

    /**
     * The empty body leaves coverImage unchanged.
     */
    @Override
    public final void l(Drawable drawable) {
    }
}
