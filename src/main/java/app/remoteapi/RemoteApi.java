package app.remoteapi;

/** A class of ServiceModule's graph (another version's books sync module that AppInitializer still builds; nothing reads it): it holds what the graph hands in. */
public final class RemoteApi {
    public final Object apiClient;

    public RemoteApi(Object apiClient) {
        this.apiClient = apiClient;
    }
}
