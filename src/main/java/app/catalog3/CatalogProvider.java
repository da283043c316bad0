/*
 * Picks what to build from a single provider according to kind. Kind 0 wraps a
 * BooksCategoryRepository in a new BooksCatalogLoader. Any other kind wraps a Map in a new
 * ViewModelFactory.
 */
package app.catalog3;

import java.util.Map;

import app.categories.BooksCategoryRepository;
import app.di4.ViewModelFactory;

public final class CatalogProvider implements dagger.internal.Factory {

	public final int kind;
	public final javax.inject.Provider provider;

	public CatalogProvider(javax.inject.Provider provider, int kind) {
		this.kind = kind;
		this.provider = provider;
	}

	@Override
	public final Object get() {
		int kind = this.kind;
		javax.inject.Provider provider = this.provider;
		switch (kind) {
			case 0:
				{
					BooksCategoryRepository t = (BooksCategoryRepository) provider.get();
					return new BooksCatalogLoader(t);
				}
			// Every kind except 0 lands here, including the 1 set by of(). The provider must yield
			// a Map, or the cast throws ClassCastException.
			default:
				{
					Map map = (Map) provider.get();
					return new ViewModelFactory(map);
				}
		}
	}

	public static CatalogProvider of(javax.inject.Provider provider) {
		return new CatalogProvider(provider, 1);
	}
}
