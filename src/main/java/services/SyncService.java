package services;

import app.factories.AppSettings;

import settings.SettingsStore;

/** The sync service of the radio graph di.component.ComponentGraph; it holds the local store and settings store it is built from (nothing in this version reads it further). */
public final class SyncService {
    public final AppSettings localStore;
    public final SettingsStore settingsStore;

    public SyncService(AppSettings localStore, SettingsStore settingsStore) {
        this.localStore = localStore;
        this.settingsStore = settingsStore;
    }
}
