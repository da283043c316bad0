/*
 * Glide target that stores a loaded bitmap in the VelmeLioViewModel state.
 */
package velmelio;

import android.graphics.Bitmap;

import app.viewmodel.BaseViewModel;

/**
 * Target that puts the loaded bitmap into the screen state.
 */
public final class CoverBitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
  public final VelmeLioViewModel screen;

  public CoverBitmapTarget(VelmeLioViewModel screen) {
    this.screen = screen;
  }

  @Override
  public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
    BaseViewModel viewModel = screen;
    // The current state must be a PaymentState or the cast throws. copy keeps the payment data,
    // content type and action state and swaps in the new bitmap.
    PaymentState state = (PaymentState) viewModel.getReadOnlyStateFlow().getValue();
    viewModel.setState(state.copy(state.getPaymentData(), state.getPaymentContentType(), resource, state.getActionState()));
  }
}
