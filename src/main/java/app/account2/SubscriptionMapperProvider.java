/*
 * Factory that creates a new SubscriptionMapper per get call; InstanceHolder exposes one shared
 * instance of this provider.
 */
package app.account2;

import dagger.internal.Factory;
public final class SubscriptionMapperProvider implements Factory {

    @Override
    public final Object get() {
        return new SubscriptionMapper();
    }

    public static final class InstanceHolder {
        public static final SubscriptionMapperProvider instance = new SubscriptionMapperProvider();
    }

}
