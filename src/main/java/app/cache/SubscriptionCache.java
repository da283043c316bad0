/*
 * Holds one ConcurrentHashMap from Long keys to Single streams, each of which emits a List of
 * Subscription objects.
 */
package app.cache;

import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;

public final class SubscriptionCache {
    public final ConcurrentHashMap<Long, Single<List<Subscription>>> subscriptionsByAccount =new ConcurrentHashMap<>();
}
