/*
 * Ties an activity to the download service and to library events for the life of the screen.
 * Construction asks a DownloadServiceClient to bind, with this manager's ConnectionCallbacks as
 * its listener. It also subscribes on the main thread to report-sync and library-update events
 * from the shared SubjectHolder. dispose undoes all of this and also cancels OpenNewspaperHelper's
 * pending loads. OrderCallback and OwnedOrderCallback call openIssue after a completed order.
 */
package app.book;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import app.actions2.IdleTimeoutActivity;
import app.di4.AppContainer;
import app.download.DownloadServiceClient;
import app.events.EventConsumer;
import app.library.MyLibraryCatalog;
import app.library2.LibraryItemHolder;
import app.nav.AppNavigator;
import app.rx.SubjectHolder;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileHandler;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DownloadSessionManager {
    public final IdleTimeoutActivity activity;
    public DownloadServiceClient downloadConnection;
    public final ConnectionCallbacks connectionCallbacks;
    public final io.reactivex.disposables.Disposable downloadSubscription;
    public final io.reactivex.disposables.Disposable catalogSubscription;

    public final class ConnectionCallbacks implements DownloadServiceClient.ClientListener {
        public final SparseArray<ViewHolder> holders = new SparseArray<>();

        public final class ViewHolder {
            /**
             * Held weakly, so a ViewHolder does not keep the list item view alive. Readers such as
             * RefreshLibraryItemRunnable must expect get() to return null.
             */
            public final WeakReference<LibraryItemHolder> viewRef;

            public ViewHolder(LibraryItemHolder libraryItemHolder) {
                this.viewRef = new WeakReference<>(libraryItemHolder);
            }
        }
    }

    public DownloadSessionManager(IdleTimeoutActivity idleTimeoutActivity) {
        this.activity = idleTimeoutActivity;
        new LinkedHashMap<>(0, 0.75F, true);
        this.downloadConnection = new DownloadServiceClient(idleTimeoutActivity);
        this.connectionCallbacks = new ConnectionCallbacks();
        DownloadServiceClient downloadServiceClient = this.downloadConnection;
        downloadServiceClient.listener = this.connectionCallbacks;
        // Binding is attempted only when the client is not already bound. The bound flag stores
        // the result of bindService, so a failed bind stays false and dispose then skips
        // unbinding. Flag 1 is Context.BIND_AUTO_CREATE.
        if (!downloadServiceClient.bound) {
            downloadServiceClient.bound = downloadServiceClient.context.bindService(new Intent(downloadServiceClient.context, DownloadService.class), downloadServiceClient.connection, 1);
        }
        SubjectHolder subjectHolder = SubjectHolder.INSTANCE;
        // Each subscription's Disposable is kept in a final field so dispose can end it. Delivery
        // switches to the Android main thread before the EventConsumer runs, and this manager is
        // passed to each consumer.
        this.downloadSubscription = subjectHolder.ofType(MyLibraryCatalog.ReportsSyncedEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventConsumer(2, this), new ProfileHandler(0));
        this.catalogSubscription = subjectHolder.ofType(MyLibraryCatalog.LibraryUpdatedEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventConsumer(1, this), new ProfileHandler(1));
    }

    public void onDataChanged() {
    }

    /**
     * After the first call, downloadConnection is null, so a repeated call skips the service
     * teardown. The subscriptions are disposed again, which standard RxJava disposables treat as a
     * no-op.
     */
    public final void dispose() {
        OpenNewspaperHelper.cancelPending();
        io.reactivex.disposables.Disposable catalogSubscription = this.catalogSubscription;
        if (catalogSubscription != null) {
            catalogSubscription.dispose();
        }
        io.reactivex.disposables.Disposable downloadSubscription = this.downloadSubscription;
        if (downloadSubscription != null) {
            downloadSubscription.dispose();
        }
        DownloadServiceClient downloadServiceClient = this.downloadConnection;
        if (downloadServiceClient != null) {
            // The listener is cleared before teardown, so the client no longer holds
            // ConnectionCallbacks.
            downloadServiceClient.listener = null;
            if (downloadServiceClient.bound) {
                if (downloadServiceClient.serviceMessenger != null) {
                    try {
                        // Message 2 is sent, with the reply messenger attached, while the service
                        // messenger is still set and before unbinding. A RemoteException is only
                        // logged, so unbinding still goes ahead.
                        Message obtain = Message.obtain(null, 2);
                        obtain.replyTo = downloadServiceClient.replyMessenger;
                        downloadServiceClient.serviceMessenger.send(obtain);
                    } catch (RemoteException e) {
                        logging.Logger.e(e);
                    }
                }
                // unbindService can throw, for example IllegalArgumentException for a connection
                // that is not registered. The exception is logged, and bound is reset either way.
                try {
                    downloadServiceClient.context.unbindService(downloadServiceClient.connection);
                } catch (Exception e2) {
                    logging.Logger.e(e2);
                }
                downloadServiceClient.bound = false;
            }
            this.downloadConnection = null;
        }
    }

    public final void openIssue(Service service, String title, String cid, Date date) {
        RouterFragment routerFragment = AppNavigator.RouterFragmentLookup.getRouterFragment(this.activity);
        AppNavigator navigator = AppContainer.instance().getProfileProvider();
        // The date is formatted as yyyyMMdd in Locale.US, so the digits stay ASCII whatever the
        // device locale; for example, month 3, day 5 ends in 0305. The service name goes into the
        // same bundle.
        String format = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        String name = service.getName();
        navigator.openSubscriptionScreen(routerFragment, AppNavigator.createIssueBundle(title, cid, format, false, name), -1);
    }
}
