/*
 * Dagger factory that, depending on the kind fixed at construction, builds one of three services
 * from the object a wrapped javax.inject.Provider supplies, or hands back the d field of the
 * source object. Each get call asks the source afresh and creates a new service, so nothing is
 * cached here.
 */
package app.catalog4;

import l9.g_2;

import app.categories.FavoriteCategoryRepository;
import app.configuration.ConfigurationHolder;
import app.factories.AppConfiguration;
import app.favorites.FavoriteCategoryService;
import app.providers.ItemInfo;

public final class RepositoryProvider implements dagger.internal.Factory {
    /**
     * Picks the branch in get: 0, 1 and 2 build a service, and any other value returns the
     * source's d field.
     */
    public final int kind;
    /**
     * Must be a javax.inject.Provider for kinds 0 to 2 and a ye.a_2 otherwise; a mismatch fails
     * with ClassCastException inside get.
     */
    public final Object source;

    public RepositoryProvider(int kind, Object source) {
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
                result = new TextCommitListener((ItemInfo) value);
                break;
            case 1:
                value = ((javax.inject.Provider) this.source).get();
                result = new FavoriteCategoryService((FavoriteCategoryRepository) value);
                break;
            case 2:
                value = ((javax.inject.Provider) this.source).get();
                result = new ConfigurationHolder((AppConfiguration) value);
                break;
            default:
                ne.b_2<g_2> dependency = ((ye.a_2) this.source).d;
                // Throws NullPointerException with this message when the field is null, so get
                // never returns null on this branch.
                dagger.internal.Preconditions.checkNotNull(dependency, "Cannot return null from a non-@Nullable @Provides method");
                result = dependency;
                break;
        }
        return result;
    }
}
