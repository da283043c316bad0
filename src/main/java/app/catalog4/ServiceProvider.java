/*
 * Dagger factory whose get builds either an ItemsMapper or an IssuesRepositoryWrapper, choosing by
 * the kind given at construction. It feeds the new object whatever the wrapped
 * javax.inject.Provider supplies, making a fresh instance on every call.
 */
package app.catalog4;

import app.categories.SearchRepository;
import app.issues.IssuesRepositoryWrapper;
import app.providers.ItemInfo;

public final class ServiceProvider implements dagger.internal.Factory {
    /**
     * Only 0 and 1 yield an object; for example, kind 2 makes get throw with the message
     * "ServiceProvider kind 2".
     */
    public final int kind;
    /**
     * Cast to javax.inject.Provider in both valid branches, so it must be one.
     */
    public final Object source;

    public ServiceProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        Object result;
        Object value;
        switch (this.kind) {
            case 0:
                value = ((javax.inject.Provider) this.source).get();
                result = new ItemsMapper((ItemInfo) value);
                break;
            case 1:
                value = ((javax.inject.Provider) this.source).get();
                result = new IssuesRepositoryWrapper((SearchRepository) value);
                break;
            // Any other kind (a copy of a performance-monitoring library internal that no app code
            // selects): ServiceProviderLibraryBranches.
            default:
                throw new IllegalStateException("ServiceProvider kind " + this.kind);
        }
        return result;
    }
}
