/*
 * Factory returning a new CcDataMapper from every get call, with one shared provider kept in
 * InstanceHolder.
 */
package app.account2;

import dagger.internal.Factory;
public final class CcDataMapperProvider implements Factory {

    @Override
    public final Object get() {
        return new CcDataMapper();
    }

    public static final class InstanceHolder {
        public static final CcDataMapperProvider instance = new CcDataMapperProvider();
    }

}
