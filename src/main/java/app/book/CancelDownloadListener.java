/*
 * Dialog cancel listener tied to an OpenNewspaperPresenter. On cancel, it passes the presenter's
 * downloadSubscription to px.f_2.cancel; when no subscription is set, nothing happens.
 */
package app.book;

import android.content.DialogInterface;

public final class CancelDownloadListener implements DialogInterface.OnCancelListener {
  public final OpenNewspaperPresenter owner;

  public CancelDownloadListener(OpenNewspaperPresenter owner) {
    this.owner = owner;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    ox.c_2 subscription = owner.downloadSubscription;
    if (subscription != null) {
      px.f_2.cancel(subscription);
    }
  }
}
