package app.inject;

import javax.inject.Provider;

/** Graph helpers of the di4 components. */
public final class Providers {
    private Providers() {
    }

    /** A provider that builds its value once (on the first get) and then gives that same value. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Provider memoize(Provider provider) {
        return dagger.internal.DoubleCheck.provider(provider);
    }
}
