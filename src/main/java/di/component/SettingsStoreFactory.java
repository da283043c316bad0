package di.component;

import config.ConfigModule;

import settings.SettingsStore;

/** A factory of the radio graph ComponentGraph: builds the settings store from the config module. */
public final class SettingsStoreFactory implements dagger.internal.Factory<SettingsStore> {
    public final ConfigModule module;

    public SettingsStoreFactory(ConfigModule module) {
        this.module = module;
    }

    @Override
    public SettingsStore get() {
        return new SettingsStore();
    }
}
