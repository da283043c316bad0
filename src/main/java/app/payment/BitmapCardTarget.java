/*
 * Glide target that shows a loaded bitmap inside a cover card. When the bitmap arrives, it is
 * placed in the card's image view with matrix scaling, and the card is raised to an elevation of
 * 20 dp. The binding is kept from construction and used for each delivery.
 */
package app.payment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.binding.CoverCardBinding;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import display.DisplayUtils;

public final class BitmapCardTarget extends CustomTarget<Bitmap> {

    public final CoverCardBinding binding;

    public BitmapCardTarget(CoverCardBinding coverCardBinding) {
        super();
        this.binding = coverCardBinding;
    }

    @Override
    public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
        Bitmap resource = (Bitmap) obj;
        CoverCardBinding coverCardBinding = this.binding;
        coverCardBinding.image.setScaleType(ImageView.ScaleType.MATRIX);
        coverCardBinding.image.setImageBitmap(resource);
        // Elevation and maximum elevation both get the same 20 dp, converted to pixels by the
        // display helper.
        float dpToPx = DisplayUtils.dpToPx(20);
        CardView card = coverCardBinding.card;
        card.setCardElevation(dpToPx);
        card.setMaxCardElevation(DisplayUtils.dpToPx(20));
    }

    /**
     * Clearing does nothing, so the image view keeps the last bitmap it was given.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
