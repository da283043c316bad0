/*
 * Dagger factory whose get builds a new SubscriptionCache on every call. Holder.INSTANCE is the
 * one shared factory object.
 */
package app.cache;

import dagger.internal.Factory;

public final class SubscriptionCacheFactory implements Factory {
    public static final class Holder {
        public static final SubscriptionCacheFactory INSTANCE =new SubscriptionCacheFactory();
    }
    @Override
    public final Object get() {
        return new SubscriptionCache();
    }
}
