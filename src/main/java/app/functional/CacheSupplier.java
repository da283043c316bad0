package app.functional;

import pw.c_2;

/**
 * Each get builds a new AccountState; no instance is kept or reused.
 */
public final class CacheSupplier implements c_2 {
    public static final class HolderInstance {
        public static final CacheSupplier INSTANCE = new CacheSupplier();
    }

    @Override
    public final Object get() {
        return new AccountState();
    }
}
