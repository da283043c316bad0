package settings;

/** The settings store of the radio graph di.component.ComponentGraph (built from its config module; nothing in this version reads members of it). */
public final class SettingsStore {
}
