package velmelio;

import android.graphics.Bitmap;

import app.viewmodel.BaseViewModel;

/**
 * Target that puts the loaded bitmap into the screen state.
 */
public final class CoverBitmapTarget extends b9.i_2<Bitmap> {
  public final VelmeLioViewModel screen;

  public CoverBitmapTarget(VelmeLioViewModel screen) {
    this.screen = screen;
  }

  @Override
  public void g(Bitmap resource, c9.d_2<? super Bitmap> transition) {
    // The new state is copied from the current stored value.
    BaseViewModel viewModel = screen;
    // The cast throws if the store holds anything but a PaymentState.
    viewModel.setState(PaymentState.copy((PaymentState) viewModel.store.state.getValue(), null, null, resource, null, 11));
  }
}
