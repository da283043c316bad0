package app.publications.category;

import app.catalog3.CatalogFilterBooksBundle;
import app.catalog3.CatalogRepositories;
import app.catalog3.MirovikHolder;
import app.catalog3.PublicationsCatalogUseCase;
import app.categories.CategoryFilterRepository;
import app.library.status.LibraryItemStatusResolver;
import app.mapper3.PublicationListMapper;
import app.mapper3.PublicationSectionMapper;
import app.mapper3.PublicationSectionMapper_Factory;
import app.norrevex.DalraVanRepository;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * The category screen's view model factory in ComponentBuilder's map: every get() builds a new
 * PublicationsCategoryViewModel from the nine providers the builder hands in (by position); the
 * section mapper comes from its shared factory, as in PublicationsCatalogViewModelFactory.
 */
public final class PublicationsCategoryViewModelFactory implements dagger.internal.Factory<PublicationsCategoryViewModel> {
    public final javax.inject.Provider<?> catalogUseCaseProvider;
    public final javax.inject.Provider<?> categoryUseCaseProvider;
    public final javax.inject.Provider<?> filtersUseCaseProvider;
    public final javax.inject.Provider<?> libraryHelperProvider;
    public final javax.inject.Provider<?> accessRepositoryProvider;
    public final javax.inject.Provider<?> itemMapperProvider;
    public final javax.inject.Provider<?> dalraVanProvider;
    public final javax.inject.Provider<?> hotSpotStatusProvider;
    public final javax.inject.Provider<?> serviceManagerProvider;
    public final javax.inject.Provider<PublicationSectionMapper> sectionMapperProvider;

    public PublicationsCategoryViewModelFactory(javax.inject.Provider<?> catalogUseCaseProvider, javax.inject.Provider<?> categoryUseCaseProvider, javax.inject.Provider<?> filtersUseCaseProvider, javax.inject.Provider<?> libraryHelperProvider, javax.inject.Provider<?> accessRepositoryProvider, javax.inject.Provider<?> itemMapperProvider, javax.inject.Provider<?> dalraVanProvider, javax.inject.Provider<?> hotSpotStatusProvider, javax.inject.Provider<?> serviceManagerProvider) {
        this.catalogUseCaseProvider = catalogUseCaseProvider;
        this.categoryUseCaseProvider = categoryUseCaseProvider;
        this.filtersUseCaseProvider = filtersUseCaseProvider;
        this.libraryHelperProvider = libraryHelperProvider;
        this.accessRepositoryProvider = accessRepositoryProvider;
        this.itemMapperProvider = itemMapperProvider;
        this.dalraVanProvider = dalraVanProvider;
        this.hotSpotStatusProvider = hotSpotStatusProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.sectionMapperProvider = PublicationSectionMapper_Factory.InstanceHolder.INSTANCE;
    }

    @Override
    public PublicationsCategoryViewModel get() {
        return new PublicationsCategoryViewModel(
                (PublicationsCatalogUseCase) catalogUseCaseProvider.get(),
                (CatalogRepositories) categoryUseCaseProvider.get(),
                (CatalogFilterBooksBundle) filtersUseCaseProvider.get(),
                (LibraryItemStatusResolver) libraryHelperProvider.get(),
                (CategoryFilterRepository) accessRepositoryProvider.get(),
                (PublicationListMapper) itemMapperProvider.get(),
                sectionMapperProvider.get(),
                (DalraVanRepository) dalraVanProvider.get(),
                (MirovikHolder) hotSpotStatusProvider.get(),
                (ServiceManager) serviceManagerProvider.get());
    }
}
