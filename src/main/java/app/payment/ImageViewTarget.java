package app.payment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that passes a loaded bitmap to the purchase view model instead of a view,
 * publishing it through the view model's cover image holder.
 */
public final class ImageViewTarget extends CustomTarget<Bitmap> {

    public final PurchaseViewModel viewModel;

    public ImageViewTarget(PurchaseViewModel purchaseViewModel) {
        super();
        this.viewModel = purchaseViewModel;
    }

    @Override
    public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
        Bitmap resource = (Bitmap) obj;
        // Each delivered bitmap replaces the previous cover value; a cleared load leaves the last
        // value in place.
        this.viewModel.getCoverImage().setValue(resource);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
