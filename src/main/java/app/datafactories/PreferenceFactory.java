package app.datafactories;

/** The type of SettingsInjector's preferenceFactory field, which nothing assigns or reads. */
public final class PreferenceFactory {
}
