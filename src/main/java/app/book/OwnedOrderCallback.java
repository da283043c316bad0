/*
 * Dismiss callback like OrderCallback, except that the title and cid are read from a CatalogIssue
 * while the date and service are stored separately. A completed order opens the issue through
 * DownloadSessionManager.openIssue. Afterwards, completed or not, a stored request_user_info flag
 * is turned off, and the authorization dialog opens if the manager's activity is a FragmentHost.
 */
package app.book;

import app.access.OrderHelper;
import app.actions2.IdleTimeoutActivity;
import app.di4.AppContainer;
import app.nav.AppNavigator;
import app.nav.FragmentHost;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.util.Date;

public final class OwnedOrderCallback implements OrderHelper.DismissCallback {
  public final DownloadSessionManager manager;
  public final CatalogIssue catalogIssue;
  public final Date date;
  public final Service service;

  public OwnedOrderCallback(DownloadSessionManager manager, CatalogIssue catalogIssue, Date date, Service service) {
    this.manager = manager;
    this.catalogIssue = catalogIssue;
    this.date = date;
    this.service = service;
  }

  @Override
  public final void onDismissed(boolean completed) {
    // The manager provides both openIssue and the activity used for the authorization dialog
    // below.
    DownloadSessionManager manager = this.manager;
    if (completed) {
      CatalogIssue issue = this.catalogIssue;
      String title = issue.title;
      String cid = issue.cid;
      manager.openIssue(service, title, cid, date);
    }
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
