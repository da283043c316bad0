package app.account2;

import pw.c_2;

public final class SubscriptionMapperProvider implements c_2 {

    @Override
    public final Object get() {
        return new SubscriptionMapper();
    }

    public static final class InstanceHolder {
        public static final SubscriptionMapperProvider instance = new SubscriptionMapperProvider();
    }

}
