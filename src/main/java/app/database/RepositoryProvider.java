package app.database;

import catalog.NightEditionRepository;

import app.factories.AppConfiguration;

import com.evsanor.pressreader.android.core.ServiceManager;

import provider.Provider;
import provider.Provider2;

import lazy.Lazy;

/**
 * Builds a new NewspaperDao on every get(). Each lazy dependency is resolved only then, not when
 * the provider is constructed.
 */
public final class RepositoryProvider implements Provider {
    public final Lazy<ServiceManager> appCore;
    public final Lazy<NightEditionRepository> catalogManager;
    public final Lazy<AppConfiguration> appConfig;
    public final Lazy<NewspaperGroupTable> groupTable;

    public RepositoryProvider(Provider2 appCore, Provider2 catalogManager, Provider2 appConfig, Provider2 groupTable) {
        this.appCore = appCore;
        this.catalogManager = catalogManager;
        this.appConfig = appConfig;
        this.groupTable = groupTable;
    }

    @Override
    public final Object get() {
        return new NewspaperDao(appCore.get(), catalogManager.get(), appConfig.get(), groupTable.get());
    }
}
