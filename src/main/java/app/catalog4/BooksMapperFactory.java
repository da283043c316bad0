package app.catalog4;

import app.categories.FavoriteCategoryRepository;
import app.providers.ItemInfo;
import usecase.IssueHolder;

/**
 * Kind 0: the issue info entity mapper over the catalog resources. Kind 1: the publication
 * details' favorite use case over the favorite category repository.
 */
public final class BooksMapperFactory implements dagger.internal.Factory<Object> {
    public final int kind;
    public final javax.inject.Provider<?> provider;

    public BooksMapperFactory(int kind, javax.inject.Provider<?> provider) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return new DetailMapper((ItemInfo) provider.get());
        }
        return new IssueHolder((FavoriteCategoryRepository) provider.get());
    }
}
