package sync;

import javax.inject.Provider;

import app.factories.AppSettings;

import services.SyncService;

import settings.SettingsStore;

import setup.SetupModule;

/** A factory of the radio graph di.component.ComponentGraph: builds the sync service from the local store and the settings store. */
public final class SyncServiceFactory implements dagger.internal.Factory<SyncService> {
    public final SetupModule module;
    public final Provider<?> localStoreProvider;
    public final Provider<?> settingsStoreProvider;

    public SyncServiceFactory(SetupModule module, Provider<?> localStoreProvider, Provider<?> settingsStoreProvider) {
        this.module = module;
        this.localStoreProvider = localStoreProvider;
        this.settingsStoreProvider = settingsStoreProvider;
    }

    @Override
    public SyncService get() {
        return new SyncService((AppSettings) localStoreProvider.get(), (SettingsStore) settingsStoreProvider.get());
    }
}
