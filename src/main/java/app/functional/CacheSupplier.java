package app.functional;

import dagger.internal.Factory;
/**
 * Each get builds a new AuthUrlUseCase (what AccountDetailsViewModelProvider hands the account view model); no instance is kept or reused.
 */
public final class CacheSupplier implements Factory {
    public static final class HolderInstance {
        public static final CacheSupplier INSTANCE = new CacheSupplier();
    }

    @Override
    public final Object get() {
        return new AuthUrlUseCase();
    }
}
