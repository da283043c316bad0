/*
 * Dismiss callback for an order described by a NewspaperInfo and an OpenRequest.Info. It logs the
 * cid and options and, after a completed order with openWhenDone and openMyLibraryItem both set,
 * opens the issue through OpenNewspaperHelper.launchDocument. It then handles a stored
 * request_user_info flag, opening the authorization dialog for a FragmentHost activity. Unlike
 * OpenNewspaperCallback, it holds no catalog entry, success runnable or tag.
 */
package app.book;

import app.access.OrderHelper;
import app.actions2.IdleTimeoutActivity;
import app.book.OpenRequest.Info;
import app.di4.AppContainer;
import app.nav.AppNavigator;
import app.nav.FragmentHost;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class OrderCompletedCallback implements OrderHelper.DismissCallback {
  public final NewspaperInfo info;
  public final Info options;
  public final IdleTimeoutActivity activity;

  public OrderCompletedCallback(NewspaperInfo info, Info options, IdleTimeoutActivity activity) {
    this.info = info;
    this.options = options;
    this.activity = activity;
  }

  @Override
  public final void onDismissed(boolean completed) {
    String message = "Order completed for " + this.info.cid;
    logging.Logger.Tree log = logging.Logger.DEFAULT;
    log.tag("OpenNewspaperHelper");
    log.d(message);

    log.tag("OpenNewspaperHelper");
    Object[] args = new Object[1];
    args[0] = options.toString();
    log.d("Options: %s", args);

    if (completed && options.openWhenDone) {
      if (options.openMyLibraryItem) {
        log.tag("OpenNewspaperHelper");
        log.d("Opening My Library Item");
        // With a null runnable and tag, launchDocument builds the issue intent with no section
        // name and runs no callback afterwards.
        OpenNewspaperHelper.launchDocument(activity, info, null, null);
      }
    }

    if (AppContainer.instance().getServiceRegistry().getPreferences().getBoolean("request_user_info", false)) {
      AppContainer.instance().getServiceRegistry().setRequestUserInfo(false);
      if (activity instanceof FragmentHost) {
        RouterFragment routerFragment = AppNavigator.RouterFragmentLookup.getRouterFragment(activity);
        AppContainer.instance().getProfileProvider().openAuthorizationDialog(routerFragment);
      }
    }
  }
}
