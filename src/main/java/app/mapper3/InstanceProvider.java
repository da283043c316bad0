/*
 * Factory that returns a new PublicationSectionMapper on every get call.
 */
package app.mapper3;

import dagger.internal.Factory;

public final class InstanceProvider implements Factory {
    @Override
    public final Object get() {
        return new PublicationSectionMapper();
    }

    public static final class Holder {
        /**
         * One shared factory, created when Holder is first used.
         */
        public static final InstanceProvider instance = new InstanceProvider();
    }
}
