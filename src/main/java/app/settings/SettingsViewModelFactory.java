package app.settings;

import javax.inject.Provider;

import app.preferences.AppPreferences;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class SettingsViewModelFactory implements Provider<SettingsViewModel> {
    public final Provider<?> localStoreProvider;
    public final Provider<?> serviceManagerProvider;

    public SettingsViewModelFactory(Provider<?> localStoreProvider, Provider<?> serviceManagerProvider) {
        this.localStoreProvider = localStoreProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public SettingsViewModel get() {
        return new SettingsViewModel((AppPreferences) localStoreProvider.get());
    }
}
