/*
 * Dismiss callback that OpenNewspaperConsumer sets on an OrderHelper before calling openIssue. It
 * logs the order's cid and options, and opens the issue through OpenNewspaperHelper.launchDocument
 * when asked to. It carries the success runnable and tag on to that call.
 */
package app.book;

import app.access.OrderHelper;
import app.actions2.IdleTimeoutActivity;
import app.book.OpenRequest.Info;
import app.di4.AppContainer;
import app.nav.AppNavigator;
import app.nav.FragmentHost;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class OpenNewspaperCallback implements OrderHelper.DismissCallback {
  public final CatalogIssue catalogEntry;
  public final Info options;
  public final IdleTimeoutActivity activity;
  public final NewspaperInfo info;
  public final Runnable onSuccess;
  public final String tag;

  public OpenNewspaperCallback(CatalogIssue catalogEntry, Info options, IdleTimeoutActivity activity, NewspaperInfo info, Runnable onSuccess, String tag) {
    this.catalogEntry = catalogEntry;
    this.options = options;
    this.activity = activity;
    this.info = info;
    this.onSuccess = onSuccess;
    this.tag = tag;
  }

  @Override
  public final void onDismissed(boolean completed) {
    String message = "Order completed for " + this.catalogEntry.cid;
    logging.Logger.Tree log = logging.Logger.DEFAULT;
    log.tag("OpenNewspaperHelper");
    log.d(message);
    log.tag("OpenNewspaperHelper");
    Object[] args = new Object[1];
    args[0] = options.toString();
    log.d("Options: %s", args);

    // Opening needs a completed order and both flags set. In OpenRequest.Info, openWhenDone
    // defaults to false and openMyLibraryItem defaults to true, so a plain Info opens nothing.
    if (completed && options.openWhenDone) {
      if (options.openMyLibraryItem) {
        log.tag("OpenNewspaperHelper");
        log.d("Opening My Library Item");

        OpenNewspaperHelper.launchDocument(activity, info, onSuccess, tag);
      }
    }

    // This runs whether or not the order completed. A stored request_user_info flag is turned off
    // through setRequestUserInfo(false), and the authorization dialog opens only for a
    // FragmentHost activity.
    if (AppContainer.instance().getServiceRegistry().getPreferences().getBoolean("request_user_info", false)) {
      AppContainer.instance().getServiceRegistry().setRequestUserInfo(false);
      if (activity instanceof FragmentHost) {
        RouterFragment routerFragment = AppNavigator.RouterFragmentLookup.getRouterFragment(activity);
        AppContainer.instance().getProfileProvider().openAuthorizationDialog(routerFragment);
      }
    }
  }
}
