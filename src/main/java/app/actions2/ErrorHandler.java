/*
 * Rx consumer whose kind picks the target's type, the item's type and the reaction. The reactions
 * are: log a view error, show a connectivity or generic error dialog, forward an issues-request
 * failure, finish a catalog load, repaint a view, or deliver a loaded bitmap. Kinds 1 and 5, and
 * any other unmatched value, fall to the bitmap branch, so each kind must be created with a target
 * of the matching type.
 */
package app.actions2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.access.NetworkUtils;
import app.access.NullableBox;
import app.access.OrderHelper;
import app.article3.ArticlePresenter;
import app.dialogs3.DialogActionListener;
import app.dialogs3.DialogClickListener;
import app.dialogs3.GiftedIssueCampaignFragment;
import app.di4.AppContainer;
import app.reader.toolbar.CatalogItemsEvent;
import app.reader.toolbar.ToolbarSnapshot;
import app.reader.trial.DialogClickHandler;
import catalog.CatalogUpdater;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.hc.R;
import bus.RxBus;

import java.util.Date;
import java.util.List;

public final class ErrorHandler implements io.reactivex.functions.Consumer {

    public final int kind;
    public final Object target;

    public ErrorHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object r2) {
        switch (kind) {
            case 0:
                NewspaperView np = (NewspaperView) target;
                Throwable throwable = (Throwable) r2;
                String pendingId = NewspaperView.pendingArticleId;
                np.getClass();
                // The logger tag is set to the view's tag before the error is logged, so the entry
                // is filed under that tag.
                logging.Logger.tag(np.tag);
                logging.Logger.e(throwable);
                return;
            case 2:
                GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) target;
                Throwable th = (Throwable) r2;
                // The progress view's visibility is set first, even when the fragment has left its
                // activity and no dialog follows.
                fragment.progressView.setVisibility(8);
                if (fragment.getActivity() != null && fragment.isAdded()) {
                    // Without a network the dialog offers Close and a settings button; otherwise a
                    // generic error dialog offers Close and Contact us. Each branch returns after
                    // show, so at most one dialog appears.
                    if (!NetworkUtils.checkNetworkState()) {
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(fragment.getActivity());
                        builder.setTitle(R.string.error_no_internet_connection);
                        builder.setMessage(R.string.error_no_internet_connection_description);
                        builder.setPositiveButton(
                                R.string.close,
                                new DialogActionListener(0, fragment)
                        );
                        builder.setNegativeButton(
                                R.string.main_settings,
                                new app.dialogs.DialogClickListener(
                                        1,
                                        fragment))
                        ;
                        builder.show();
                        return;
                    }
                    AlertDialog.Builder builder2 =
                            new AlertDialog.Builder(fragment.getActivity());
                    builder2.setTitle(R.string.unexpected_error);
                    builder2.setMessage(R.string.unexpected_error_description);
                    builder2.setPositiveButton(
                            R.string.close,
                            new DialogClickHandler(1, fragment)
                    );
                    builder2.setNegativeButton(
                            R.string.contact_us,
                            new DialogClickListener(0, fragment)
                    );
                    builder2.show();
                    return;
                }
                return;
            case 3:
                OrderHelper helper = (OrderHelper) target;
                Throwable throwable3 = (Throwable) r2;
                helper.getClass();
                // The response list is always null here. A ResponseException is passed on as the
                // error; any other throwable becomes a null error.
                if (throwable3 instanceof ResponseException) {
                    helper.onIssuesResponse(null, (ResponseException) throwable3);
                    return;
                }
                helper.onIssuesResponse(null, null);
                return;
            case 4:
                CatalogUpdater updater = (CatalogUpdater) target;
                List list = (List) r2;
                // The loading flag is cleared first. If updatePending is set, the catalog is
                // cleared and the list is neither recorded nor posted.
                updater.catalogLoading = false;
                if (updater.updatePending) {
                    updater.clearCatalog();
                    return;
                }
                updater.catalogCached = null;
                // Stores the load time in epoch milliseconds and the current language under keys
                // suffixed with the service id; for example, id 7 gives CatalogUpdateDate_7. apply
                // writes asynchronously.
                AppContainer.instance().getServiceRegistry().getPreferences().edit()
                        .putLong(
                                "CatalogUpdateDate_" + updater.service.getId(),
                                new Date().getTime()
                        )
                        .putString(
                                "ITEMS_UPDATE_DATE_LANGUAGE_" + updater.service.getId(),
                                CatalogUpdater.getCurrentLanguage()
                        )
                        .apply();
                // Subscribers receive the updater together with the loaded list.
                RxBus.INSTANCE.post(new CatalogItemsEvent(updater, list));
                return;
            case 6:
                View v = (View) target;
                String s = (String) r2;
                // The string item is ignored; only a redraw of the view is posted.
                v.postInvalidate();
                return;
            default:
                ArticlePresenter presenter = (ArticlePresenter) target;
                NullableBox box = (NullableBox) r2;
                presenter.getClass();
                // An empty box emits nothing, so bitmapSubject subscribers only ever see non-null
                // bitmaps.
                if (box.value != null) {
                    presenter.bitmapSubject.onNext((Bitmap) box.value);
                }
                return;
        }
    }
}
