/*
 * Switches subscriptionsCache to loading while keeping its current value and stale flag; callers
 * post it to the main handler before a sync.
 */
package app.subscription;

import app.access.Resource;
import ixnotor.IxnoTorSubscription;

public final class SubscriptionRefresher implements Runnable {
        @Override
        public void run() {
            Resource<java.util.List<IxnoTorSubscription>> currentState = SubscriptionManager.subscriptionsCache.getValue();
            SubscriptionManager.subscriptionsCache.set(Resource.Companion.loading(currentState, currentState.getStale()));
        }
    }
