package app.sync;

/** A class of ServiceModule's graph (another version's books sync module that AppInitializer still builds; nothing reads it): it holds what the graph hands in. */
public final class SyncManager {
    public final Object configuration;
    public final Object deviceInfo;
    public final Object downloadSettings;

    public SyncManager(Object configuration, Object deviceInfo, Object downloadSettings) {
        this.configuration = configuration;
        this.deviceInfo = deviceInfo;
        this.downloadSettings = downloadSettings;
    }
}
