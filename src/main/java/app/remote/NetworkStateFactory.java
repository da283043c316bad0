/*
 * A Dagger factory whose get() hands back whatever the reachability provider supplies, asking that
 * provider again on every call.
 */
package app.remote;

/** ServiceModule's network state: the service reachability manager its provider gives. */
public final class NetworkStateFactory implements dagger.internal.Factory<Object> {
    public final javax.inject.Provider<?> serviceManagerProvider;
    public final javax.inject.Provider<?> reachabilityProvider;
    public final int kind;

    public NetworkStateFactory(javax.inject.Provider<?> serviceManagerProvider, javax.inject.Provider<?> reachabilityProvider, int kind) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.reachabilityProvider = reachabilityProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // No caching happens here, so any single-instance behaviour depends on the provider
        // itself.
        return reachabilityProvider.get();
    }
}
