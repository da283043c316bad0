package app.sync;

/** A class of ServiceModule's graph (another version's books sync module that AppInitializer still builds; nothing reads it): it holds what the graph hands in. */
public final class SyncTaskFactory {
    public final Object serviceManagerProvider;
    public final Object remoteApiProvider;
    public final Object networkStateProvider;

    public SyncTaskFactory(Object serviceManagerProvider, Object remoteApiProvider, Object networkStateProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.remoteApiProvider = remoteApiProvider;
        this.networkStateProvider = networkStateProvider;
    }
}
