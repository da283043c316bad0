package config;

/** The config module of the radio graph di.component.ComponentGraph (its SettingsStoreFactory builds from it); it holds no state. */
public final class ConfigModule {
}
