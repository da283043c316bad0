package app.cache;

import app.inject.ObjectFactory;

/**
 * The shared INSTANCE returns a new ResponseCache on every get call.
 */
public final class SubscriptionRepositoryFactory implements ObjectFactory {
    public static final class Holder {
        public static final SubscriptionRepositoryFactory INSTANCE =new SubscriptionRepositoryFactory();
    }
    @Override
    public final Object get() {
        return new ResponseCache();
    }
}
