package app.mapper2;

import app.access.StringResolver;
import app.categories.FavoriteCategoryRepository;
import usecase.SubscriptionHolder;

/**
 * Kind 0: the catalog top-level filter (sections) mapper over the string resolver. Kind 1: the
 * publication details' favorite subscription use case over the favorite category repository.
 */
public final class MapperProvider implements dagger.internal.Factory<Object> {
    public final javax.inject.Provider<?> provider;
    public final int kind;

    public MapperProvider(javax.inject.Provider<?> provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return new SectionsMapper((StringResolver) provider.get());
        }
        return new SubscriptionHolder((FavoriteCategoryRepository) provider.get());
    }
}
