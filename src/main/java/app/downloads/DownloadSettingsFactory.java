package app.downloads;

/** A class of ServiceModule's graph (another version's books sync module that AppInitializer still builds; nothing reads it): it holds what the graph hands in. */
public final class DownloadSettingsFactory {
    public final Object module;
    public final Object settingsProvider;

    public DownloadSettingsFactory(Object module, Object settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }
}
