/*
 * Builds a NewspaperDao from four injected providers: the core service manager, the night edition
 * repository, the app configuration and the newspaper group table.
 */
package app.database;

import catalog.NightEditionRepository;

import app.factories.AppConfiguration;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;


public final class RepositoryProvider implements Provider {
    public final Provider<ServiceManager> appCore;
    public final Provider<NightEditionRepository> catalogManager;
    public final Provider<AppConfiguration> appConfig;
    public final Provider<NewspaperGroupTable> groupTable;

    public RepositoryProvider(Provider appCore, Provider catalogManager, Provider appConfig, Provider groupTable) {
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
