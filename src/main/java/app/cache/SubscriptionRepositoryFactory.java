/*
 * Dagger factory whose get returns a new ResponseCache on every call. Holder.INSTANCE is the one
 * shared factory object.
 */
package app.cache;

import dagger.internal.Factory;

public final class SubscriptionRepositoryFactory implements Factory {
    public static final class Holder {
        public static final SubscriptionRepositoryFactory INSTANCE =new SubscriptionRepositoryFactory();
    }
    @Override
    public final Object get() {
        return new ResponseCache();
    }
}
