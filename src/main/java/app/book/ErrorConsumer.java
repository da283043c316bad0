/*
 * Rx error handler for an OpenNewspaperPresenter flow. It hides the presenter's progress and logs
 * the throwable. Unless the activity is finishing, it then reports to the optional dismiss
 * callback with the success flag fixed at construction.
 */
package app.book;

import app.access.OrderHelper;
import app.actions2.IdleTimeoutActivity;
import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
  public final OpenNewspaperPresenter owner;
  public final OrderHelper.DismissCallback callback;
  public final IdleTimeoutActivity activity;
  public final boolean succeeded;

  public ErrorConsumer(OpenNewspaperPresenter owner, OrderHelper.DismissCallback callback, IdleTimeoutActivity activity, boolean succeeded) {
    this.owner = owner;
    this.callback = callback;
    this.activity = activity;
    this.succeeded = succeeded;
  }

  @Override
  public final void accept(Object arg) {
    // Only a Throwable is expected here; any other argument fails this cast.
    Throwable t = (Throwable)arg;
    this.owner.dismissProgress();
    logging.Logger.e(t);
    if (this.callback != null && !this.activity.isFinishing()) {
      this.callback.onDismissed(this.succeeded);
    }
  }
}
