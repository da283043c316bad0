package app.account2;

import pw.c_2;

public final class CcDataMapperProvider implements c_2 {

    @Override
    public final Object get() {
        return new CcDataMapper();
    }

    public static final class InstanceHolder {
        public static final CcDataMapperProvider instance = new CcDataMapperProvider();
    }

}
