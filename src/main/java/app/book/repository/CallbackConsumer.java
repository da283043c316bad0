/*
 * Packs several RxJava callbacks into one class: kind picks the branch and target is the object
 * that branch works on. As a Consumer it calls a view's handleEvent, stores a service on an
 * authorizer, handles a catalog load error or sets a page bitmap. As a Function it forwards input
 * to a wrapped Kotlin function or turns a JSON payload into the service's user info. The casts fix
 * which target type each kind needs, so a mismatch fails with ClassCastException when the callback
 * runs.
 */
package app.book.repository;

import kotlin.jvm.functions.Function1;
import android.graphics.Bitmap;

import app.auth.DeviceAuthorizer;
import app.books2.BookGroup;
import app.events.ServiceEvent;
import app.remote.CommonUtils;
import app.rx.SubjectHolder;
import app.services2.ServiceUpdater;
import app.tasks2.UiUpdateRunnable;
import app.text.TextUtils2;

import catalog.CatalogUpdater;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.SelectableViewPage;
import com.evsanor.pressreader.android.view.model.UserInfo;

import java.util.List;
import io.reactivex.CompletableSource;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class CallbackConsumer implements Function, Consumer {

    /**
     * Each method reads kind on its own, so the same number means different work in accept and
     * apply; any unlisted value takes the default branch.
     */
    public final int kind;
    public final Object target;

    public CallbackConsumer(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(final Object o) {
        switch (kind) {

            case 0:
                ((NewspaperView) target).handleEvent();
                return;

            case 1:
                ((DeviceAuthorizer) target).setService((Service) o);

                // The service is stored in every case; only a registered user also triggers
                // notifyAuthorized, with the flags true and false.
                if (((Service) o).isRegisteredUser()) {
                    ((DeviceAuthorizer) target).notifyAuthorized((Service) o, true, false);
                    return;
                }
                return;
            case 2: {
                CatalogUpdater updater = (CatalogUpdater) target;
                Throwable error = (Throwable) o;
                logging.Logger.Tree logger = logging.Logger.DEFAULT;
                logger.tag("Catalog");
                logger.e(error);
                if (!updater.deleting) {
                    // retry the catalog load in a minute
                    CommonUtils.initMainHandler();
                    CommonUtils.mainHandler.postDelayed(new UiUpdateRunnable(4, updater), 60000L);
                }
                // Both loading flags are reset whether or not a retry was scheduled.
                updater.catalogLoading = false;
                updater.itemsLoading = false;
                return;
            }
            default:
                ((SelectableViewPage) target).setImageBitmap((Bitmap) o);
        }

    }

    @Override
    public Object apply(final Object o) {
        switch (kind) {
            case 0:
                // Cases 0 to 5 differ only in the cast applied to the wrapped function's result.
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", o, "p0", o);
            case 1:
                return (BookGroup) TextUtils2.invokeWith((Function1) target, "$tmp0", o, "p0", o);
            case 2:
                return (kotlin.Pair) TextUtils2.invokeWith((Function1) target, "$tmp0", o, "p0", o);
            case 3:
                return (CompletableSource) TextUtils2.invokeWith((Function1) target, "$tmp0", o, "p0", o);
            case 4:
                return (List) TextUtils2.invokeWith((Function1) target, "$tmp0", o, "p0", o);
            case 5:
                return (ObservableSource) TextUtils2.invokeWith((Function1) target, "$tmp0", o, "p0", o);
            default:
                final Service service = (Service) target;
                final JsonElement e = (JsonElement) o;

                final UserInfo userInfo = new UserInfo(null, null, e.getAsJsonObject());

                // The user info is saved under the service id, then assigned and announced, so
                // listeners of the ServiceEvent already see the new userInfo on the service.
                ServiceUpdater.saveUserInfo(service.getId(), userInfo.toJsonObject());

                service.userInfo = userInfo;

                SubjectHolder.INSTANCE.post(new ServiceEvent(service));

                return userInfo;
        }

    }
}
