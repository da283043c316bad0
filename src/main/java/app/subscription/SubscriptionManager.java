/*
 * Static entry point for auto-delivery subscriptions, pairing server orders with the local
 * subscriptions table. Removing and adding go through IxnoTorOrders and then update the table,
 * while refreshSubscriptions re-syncs every service's list in the background. subscriptionsCache
 * carries the list's loading state, and libraryNotifier gets a flag when the list becomes empty or
 * stops being empty. The static fields read AppContainer.instance() when the class is first
 * loaded, so the container must be ready by then.
 */
package app.subscription;

import app.access.Resource;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFromCallable;
import ixnotor.IxnoTorSubscription;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import app.database.DbQueries;
import app.di4.AppContainer;
import logging.Logger;
import io.reactivex.schedulers.Schedulers;
import app.factories.AppSettings;
import subjects.StateSubject;

public final class SubscriptionManager {


        public static final SubscriptionDao subscriptionDao = new SubscriptionDao(AppContainer.instance().databaseHelper);
        public static final IxnoTorOrders ixnoTor = new IxnoTorOrders();
        public static final ServiceManager services = AppContainer.instance().getPressReaderCore();

        public static final AppSettings libraryNotifier = AppContainer.instance().getServiceRegistry();
        /**
         * Starts idle; SubscriptionRefresher switches it to loading.
         */
        public static final StateSubject<Resource<java.util.List<IxnoTorSubscription>>> subscriptionsCache = StateSubject.create(new Resource.Idle<>());

        public interface SubscriptionCallback {
            void onSuccess();
            void onError(String errorMessage);
        }

        /** What a publication screen knows about subscribing to one publication on one service. */
        public static final class RequestState {
            public String publicationCid;
            public Service service;
            public app.access.AccountState accountState;
            public boolean subscribed;
        }

        /** Posted on the event bus when the stored subscriptions list has changed. */
        public static final class SubscriptionsChangedEvent {
        }





        public static void removeSubscription(IxnoTorSubscription subscription, boolean isWeb, boolean ixnotor2) {
            try {
                // The local row is deleted only after deleteOrder returns; if deleteOrder throws,
                // the outer catch logs it and the row stays.
                ixnoTor.deleteOrder(services.getService(subscription.serviceName), subscription.id, subscription.cid, isWeb, ixnotor2);
                try {
                    // A failure deleting the local row is logged on its own, without undoing the
                    // server deletion.
                    subscriptionDao.dbHelper.getWritableDatabase().delete("subscriptions", "id = " + subscription.id, null);
                } catch (Exception e) {
                    Logger.log(e);
                }
                if (isWeb) {
                    refreshSubscriptions();
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }


        public static IxnoTorSubscription findSubscription(Service service, String cid) {
            android.database.Cursor c;
            if (service == null) {
                c = null;
            } else {
                // SQLite column names are case-insensitive, so CID and SERVICE_NAME match the
                // lowercase columns SubscriptionDao writes.
                c = DbQueries.queryBooks(subscriptionDao.dbHelper.getWritableDatabase(), "subscriptions", null, "CID=? AND SERVICE_NAME=?", new String[]{cid, service.getName()}, null);
            }
            java.util.ArrayList<IxnoTorSubscription> subscriptions = readSubscriptions(c);
            // A null service, a null result or no matching rows all give null; with several
            // matches, the first row in cursor order wins.
            if (subscriptions == null || subscriptions.isEmpty()) {
                return null;
            }
            return subscriptions.get(0);
        }

        public static Single<java.util.ArrayList<IxnoTorSubscription>> refreshSubscriptions() {
            // The Single is cold: each subscription runs a fresh SubscriptionSyncTask on the io
            // scheduler.
            return new SingleFromCallable<>(new SubscriptionSyncTask()).subscribeOn(Schedulers.io());
        }

        public static java.util.ArrayList<IxnoTorSubscription> readSubscriptions(android.database.Cursor c) {
            // A null cursor yields null rather than an empty list.
            if (c == null) {
                return null;
            }
            try {
                // Column indexes are looked up once and reused for every row.
                final int indexId = c.getColumnIndex("id");
                final int indexService = c.getColumnIndex("service_name");
                final int indexCID = c.getColumnIndex("cid");
                final int indexTitle = c.getColumnIndex("title");
                final int indexCountry = c.getColumnIndex("country");
                final int indexLanguage = c.getColumnIndex("language");
                java.util.ArrayList<IxnoTorSubscription> subscriptions = new java.util.ArrayList<>();
                while (c.moveToNext()) {
                    subscriptions.add(new IxnoTorSubscription(c.getLong(indexId),
                            c.getString(indexService),
                            c.getString(indexCID),
                            c.getString(indexTitle),
                            c.getString(indexCountry),
                            c.getString(indexLanguage)
                    ));
                }
                return subscriptions;
            } finally {
                // The cursor is closed even when reading a row throws.
                c.close();
            }
        }

        /** True when the service has a stored auto-delivery subscription. */
        public boolean hasSubscription(Service service) {
            // Queries only by service name, so a subscription with any CID counts.
            java.util.ArrayList<IxnoTorSubscription> rows = service == null ? null : readSubscriptions(DbQueries.queryBooks(subscriptionDao.dbHelper.getWritableDatabase(), "subscriptions", null, "SERVICE_NAME=?", new String[]{service.getName()}, null));
            return rows != null && !rows.isEmpty();
        }

        /** Syncs the subscriptions with the server in the background; a failure is logged. */
        public void refresh() {
            // The result is ignored; passing Logger::log as the error handler keeps a failed sync
            // from reaching RxJava's global error handler.
            refreshSubscriptions().subscribe(subscriptions -> { }, Logger::log);
        }

        public static java.util.ArrayList<IxnoTorSubscription> loadSubscriptions() {
            return readSubscriptions(DbQueries.queryBooks(subscriptionDao.dbHelper.getWritableDatabase(), "subscriptions", null, null, null, null));
        }


        public static void addOrderAsync(Service service, SubscriptionCallback callback, String cid, boolean isWeb, boolean ixnotor2, boolean includeSupplements) {
            // Arguments go in by position, so isWeb becomes the task's refresh flag and ixnotor2
            // its addOrder flag.
            AddOrderTask task = new AddOrderTask(service, callback, cid, isWeb, ixnotor2, includeSupplements);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the serial queue.
            task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }



        public static void updateNotification(java.util.ArrayList<IxnoTorSubscription> oldSubscriptions, java.util.ArrayList<IxnoTorSubscription> subscriptions) {
            // Example: an empty old list and a new list with one entry give setIxnoTor(true,
            // false); any empty new list gives (false, false); non-empty to non-empty makes no
            // call.
            if (subscriptions.isEmpty()) {
                libraryNotifier.setIxnoTor(false, false);
            } else if (oldSubscriptions.isEmpty() && !subscriptions.isEmpty()) {
                libraryNotifier.setIxnoTor(true, false);
            }
        }
    }
