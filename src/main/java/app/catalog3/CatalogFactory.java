/*
 * Supplies a CatalogRepositories built from five injected providers. The constructor stores each
 * Provider in a field. Each get() call asks every provider for a value once and builds a new
 * CatalogRepositories from the results. No instance is cached here, so repeated calls return
 * distinct objects.
 */
package app.catalog3;

import app.categories.BooksCategoryRepository;
import app.categories.FavoriteCategoryRepository;
import app.categories.GeneralCategoryRepository;
import app.categories.NorviRenCategoryRepository;
import app.categories.RecommendedCategoryRepository;

public final class CatalogFactory implements dagger.internal.Factory {

	public final javax.inject.Provider<NorviRenCategoryRepository> configProvider;
	public final javax.inject.Provider<FavoriteCategoryRepository> categoryProvider;
	public final javax.inject.Provider<RecommendedCategoryRepository> sortProvider;
	public final javax.inject.Provider<BooksCategoryRepository> titleProvider;
	public final javax.inject.Provider<GeneralCategoryRepository> viewStateProvider;

	public CatalogFactory(
		javax.inject.Provider PublicationsCatalogConfig,
		javax.inject.Provider PublicationsCategoryAllRepository,
		javax.inject.Provider PublicationsCategoryFavoriteRepository,
		javax.inject.Provider PublicationsCategoryRecentsRepository,
		javax.inject.Provider EpubBooksCatalogRepository) {
		this.viewStateProvider = PublicationsCatalogConfig;
		this.configProvider = PublicationsCategoryAllRepository;
		this.categoryProvider = PublicationsCategoryFavoriteRepository;
		this.sortProvider = PublicationsCategoryRecentsRepository;
		this.titleProvider = EpubBooksCatalogRepository;
	}

	@Override
	public final Object get() {
		// The arguments follow the constructor's parameter order: viewStateProvider holds the
		// first parameter, configProvider the second, categoryProvider the third, sortProvider the
		// fourth and titleProvider the fifth.
		return new CatalogRepositories(
				this.viewStateProvider.get(),
				this.configProvider.get(),
				this.categoryProvider.get(),
				this.sortProvider.get(),
				this.titleProvider.get());
	}
}
