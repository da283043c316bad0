package app.cache;

import app.inject.ObjectFactory;

/**
 * The factory is shared, but each get call returns a fresh SubscriptionCache.
 */
public final class SubscriptionCacheFactory implements ObjectFactory {
    public static final class Holder {
        public static final SubscriptionCacheFactory INSTANCE =new SubscriptionCacheFactory();
    }
    @Override
    public final Object get() {
        return new SubscriptionCache();
    }
}
