/*
 * Dismiss callback that opens an ordered issue through DownloadSessionManager.openIssue, using the
 * title, cid, date and service it was built with. The issue opens only after a completed order. In
 * every case it then handles a stored request_user_info flag, turning it off and opening the
 * authorization dialog when the manager's activity is a FragmentHost.
 */
package app.book;

import app.access.OrderHelper;
import app.actions2.IdleTimeoutActivity;
import app.di4.AppContainer;
import app.nav.AppNavigator;
import app.nav.FragmentHost;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;

import java.util.Date;

public final class OrderCallback implements OrderHelper.DismissCallback {
  public final DownloadSessionManager manager;
  public final String title;
  public final String cid;
  public final Date date;
  public final Service service;

  public OrderCallback(DownloadSessionManager manager, String title, String cid, Date date, Service service) {
    this.manager = manager;
    this.title = title;
    this.cid = cid;
    this.date = date;
    this.service = service;
  }

  @Override
  public final void onDismissed(boolean completed) {
    DownloadSessionManager manager = this.manager;
    if (completed) {
      String cid = this.cid;
      Date date = this.date;
      manager.openIssue(service, this.title, cid, date);
    }
    // setRequestUserInfo(false) runs before the FragmentHost check, so it is called even when no
    // dialog opens.
    if (AppContainer.instance().getServiceRegistry().getPreferences().getBoolean("request_user_info", false)) {
      AppContainer.instance().getServiceRegistry().setRequestUserInfo(false);
      IdleTimeoutActivity activity = manager.activity;
      if (activity instanceof FragmentHost) {
        RouterFragment routerFragment = AppNavigator.RouterFragmentLookup.getRouterFragment(activity);
        AppContainer.instance().getProfileProvider().openAuthorizationDialog(routerFragment);
      }
    }
  }
}
