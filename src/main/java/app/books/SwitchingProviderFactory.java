/*
 * Acts as one injection factory that builds two different view models, chosen by the id given at
 * construction. Id 0 builds a BooksViewModel, and any other id builds a RegistrationViewModel.
 * Both branches draw on the same five provider slots, so what each slot must supply depends on the
 * id and not on the field name.
 */
package app.books;

import app.catalog3.BooksCatalogLoader;
import app.catalog3.CatalogSettingsUseCase;
import app.catalog3.MirovikHolder;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.factories.DeviceInfo;
import app.mapper3.PublicationListMapper;
import app.mapper3.PublicationSectionMapper;
import analytics3.CompositeAnalyticsTracker;
import app.registration.ui.RegistrationViewModel;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class SwitchingProviderFactory implements dagger.internal.Factory {
    /**
     * The id is fixed at construction. Only 0 is treated specially, and every other value,
     * negative ones included, falls through to the default branch.
     */
    public final int providerId;
    public final javax.inject.Provider dataProvider;
    public final javax.inject.Provider cacheProvider;
    public final javax.inject.Provider settingsProvider;
    public final javax.inject.Provider storeProvider;
    public final javax.inject.Provider analyticsProvider;

    public SwitchingProviderFactory(javax.inject.Provider dataProvider, javax.inject.Provider cacheProvider, javax.inject.Provider settingsProvider, javax.inject.Provider storeProvider, javax.inject.Provider analyticsProvider, int id) {
        this.providerId = id;
        this.dataProvider = dataProvider;
        this.cacheProvider = cacheProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        // The fields are copied into locals once, and each provider is then called exactly once
        // per get. A new view model is returned on every call.
        int id = this.providerId;
        javax.inject.Provider analytics = this.analyticsProvider;
        javax.inject.Provider store = this.storeProvider;
        javax.inject.Provider settings = this.settingsProvider;
        javax.inject.Provider cache = this.cacheProvider;
        javax.inject.Provider data = this.dataProvider;
        switch (id) {
            case 0:
                // The providers are read in constructor order. For id 0, cacheProvider must supply
                // a PublicationListMapper and analyticsProvider a MirovikHolder, and a mismatch
                // fails at the cast with ClassCastException.
                BooksCatalogLoader booksCatalogLoader = (BooksCatalogLoader) data.get();
                PublicationListMapper publicationListMapper = (PublicationListMapper) cache.get();
                PublicationSectionMapper publicationSectionMapper = (PublicationSectionMapper) settings.get();
                CatalogSettingsUseCase catalogSettingsUseCase = (CatalogSettingsUseCase) store.get();
                MirovikHolder mirovikHolder = (MirovikHolder) analytics.get();
                return new BooksViewModel(booksCatalogLoader, publicationListMapper, publicationSectionMapper, catalogSettingsUseCase, mirovikHolder);
            default:
                // For any other id, the same slots must supply the registration dependencies. For
                // example, cacheProvider must yield an AppConfiguration and analyticsProvider a
                // ServiceManager.
                CompositeAnalyticsTracker compositeAnalyticsTracker = (CompositeAnalyticsTracker) data.get();
                AppConfiguration appConfiguration = (AppConfiguration) cache.get();
                DeviceInfo deviceInfo = (DeviceInfo) settings.get();
                AppSettings appSettings = (AppSettings) store.get();
                ServiceManager serviceManager = (ServiceManager) analytics.get();
                return new RegistrationViewModel(compositeAnalyticsTracker, appConfiguration, deviceInfo, appSettings, serviceManager);
        }
    }
}
