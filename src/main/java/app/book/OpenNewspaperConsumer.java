/*
 * Success handler for the catalog load started by OpenNewspaperHelper.orderAndOpen. It unwraps the
 * loaded CatalogIssue and fills a missing issue date from the catalog. It then sets up a new
 * OrderHelper with the issue's cid, date, service and NewspaperInfo, sets an OpenNewspaperCallback
 * as its dismiss callback, and calls openIssue.
 */
package app.book;

import app.access.NullableBox;
import app.access.OrderHelper;
import app.actions2.IdleTimeoutActivity;
import app.book.OpenRequest.Info;
import app.di4.AppContainer;
import app.tasks2.UiUpdateRunnable;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.util.Date;
import io.reactivex.functions.Consumer;

public final class OpenNewspaperConsumer implements Consumer {
  public final NewspaperInfo info;
  public final IdleTimeoutActivity activity;
  public final Info options;
  public final Runnable callback;
  public final String tag;

  public OpenNewspaperConsumer(NewspaperInfo info, IdleTimeoutActivity activity, Info options, UiUpdateRunnable callback, String tag) {
    this.info = info;
    this.activity = activity;
    this.options = options;
    this.callback = callback;
    this.tag = tag;
  }

  @Override
  public final void accept(Object arg) {
    // An empty box ends the flow here: no order starts and no callback runs.
    CatalogIssue catalogIssue = (CatalogIssue) ((NullableBox) arg).value;
    if (catalogIssue != null)
    {
      NewspaperInfo info = this.info;
      Date date = info.issueDate;
      // A date already on the request wins, and the catalog's issueDate is used only when none was
      // given. The NewspaperInfo is changed in place, so the caller's object also sees the new
      // date.
      info.issueDate = date == null ? catalogIssue.issueDate : date;

      AppContainer container = AppContainer.instance();
      IdleTimeoutActivity activity = this.activity;
      OrderHelper newspaperPresenter = container.createPresenter(activity);
      newspaperPresenter.state.issuePrefix = catalogIssue.cid;
      Info options = this.options;
      // When the request came through orderAndOpen, options.info is the same object as this.info.
      newspaperPresenter.newspaperInfo = options.info;

      newspaperPresenter.state.issueDate = new IssueDateInfo(info.issueDate);
      newspaperPresenter.state.service = AppContainer.instance().getPressReaderCore().getService(info.serviceName);

      // Set before openIssue, so the callback is in place when that call starts the order.
      newspaperPresenter.dismissCallback = new OpenNewspaperCallback(catalogIssue, options, activity, info, this.callback, this.tag);

      newspaperPresenter.openIssue();
    }
  }
}
