/*
 * Re-syncs the subscriptions table with every service. For each service it requests the full
 * subscription list, gathers the entries through a SAX start-element listener, then replaces that
 * service's stored rows; a failing service is logged and skipped. Afterwards it reloads all rows,
 * updates the notification flag against the earlier snapshot, posts the list to the main thread
 * and returns it.
 */
package app.subscription;

import ixnotor.IxnoTorSubscription;
import com.evsanor.pressreader.android.core.Service;
import logging.Logger;
import app.remote.CommonUtils;
import app.remote.HttpRequestHelper;

public final class SubscriptionSyncTask implements java.util.concurrent.Callable<java.util.ArrayList<IxnoTorSubscription>> {
        @Override
        public java.util.ArrayList<IxnoTorSubscription> call() {
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.post(new SubscriptionRefresher());
            java.util.ArrayList<IxnoTorSubscription> oldSubscriptions = SubscriptionManager.loadSubscriptions();
            for (Service service : SubscriptionManager.services.getServices()) {
                try {
                    java.util.ArrayList<IxnoTorSubscription> subscriptions = new java.util.ArrayList<>();

                    HttpRequestHelper parsed = new HttpRequestHelper("get-subscriptions", false);
                    parsed.extraPayload = "<subscription-type>All</subscription-type>";
                    parsed.saxRoot.getChild("subscription").setStartElementListener(new ElementStartListener(0, service, subscriptions));
                    // If the request throws, the delete below is skipped and the service's old
                    // rows stay stored.
                    parsed.sendRequest(3000, 30000, service, null);

                    SubscriptionDao subscriptionDao = SubscriptionManager.subscriptionDao;
                    // The delete runs outside saveSubscriptions' transaction, so a failed save
                    // leaves this service with no stored rows.
                    subscriptionDao.dbHelper.getWritableDatabase().delete("subscriptions", "service_name=?", new String[]{service.getName()});
                    subscriptionDao.saveSubscriptions(subscriptions);
                } catch (Exception e) {
                    Logger.printer.setTag("IxnoTor");
                    Logger.printer.debug(e);
                }
            }
            java.util.ArrayList<IxnoTorSubscription> subscriptions = SubscriptionManager.loadSubscriptions();
            SubscriptionManager.updateNotification(oldSubscriptions, subscriptions);
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.post(new androidx.activity.i_2(3, subscriptions));
            return subscriptions;
        }

    }
