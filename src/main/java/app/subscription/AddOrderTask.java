/*
 * Changes a publication's auto-delivery order off the main thread. doInBackground marks the
 * subscriptions cache as loading, snapshots the stored list, deletes any existing subscription for
 * the CID, and optionally creates a new order. It then reloads the list, updates the notification
 * flag and posts the list to the main thread. It returns null on success or the server's error
 * text, which onPostExecute hands to the callback.
 */
package app.subscription;

import app.access.Resource;
import ixnotor.IxnoTorSubscription;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import logging.Logger;
import app.remote.CommonUtils;

public final class AddOrderTask extends android.os.AsyncTask<Void, Void, String> {
        public final SubscriptionManager.SubscriptionCallback callback;
        public final String cid;

        public final Service service;

        public final boolean includeSupplements;
        public final boolean refresh;

        public final boolean addOrder;

        public AddOrderTask(Service service, SubscriptionManager.SubscriptionCallback callback, String cid, boolean refresh, boolean addOrder, boolean includeSupplements) {
            this.cid = cid;
            this.service = service;
            this.refresh = refresh;
            this.addOrder = addOrder;
            this.includeSupplements = includeSupplements;
            this.callback = callback;
        }


        @Override
        public String doInBackground(Void... params) {
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.post(new SubscriptionRefresher());
            Resource<java.util.List<IxnoTorSubscription>> currentItem = SubscriptionManager.subscriptionsCache.getValue();
            SubscriptionManager.subscriptionsCache.set(Resource.Companion.loading(currentItem, currentItem.getStale()));
            // Taken before the removal and the new order, so updateNotification can compare the
            // before and after lists.
            java.util.ArrayList<IxnoTorSubscription> oldSubscriptions = SubscriptionManager.loadSubscriptions();

            IxnoTorSubscription subscription = SubscriptionManager.findSubscription(service, cid);
            if (subscription != null) {
                // refresh is passed as the isWeb flag, and keep-parent is never requested from
                // this path.
                SubscriptionManager.removeSubscription(subscription, refresh, false);
            }
            if (addOrder) {
                try {
                    // A rejected order returns early, so the reload and notification update below
                    // are skipped.
                    SubscriptionManager.ixnoTor.addIxnoTor(service, cid, this.includeSupplements);
                } catch (ResponseException e) {
                    Logger.log(e);
                    return e.errorMessage;
                }
            }
            java.util.ArrayList<IxnoTorSubscription> subscriptions = SubscriptionManager.loadSubscriptions();
            SubscriptionManager.updateNotification(oldSubscriptions, subscriptions);
            CommonUtils.initMainHandler();
            // Posts the reloaded list to the main handler, wrapped in i_2 with code 3.
            CommonUtils.mainHandler.post(new androidx.activity.i_2(3, subscriptions));
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Null means no error message was captured.
            if (result == null) {
                callback.onSuccess();
            } else {
                callback.onError(result);
            }
        }
    }
