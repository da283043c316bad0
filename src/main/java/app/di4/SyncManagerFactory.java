/*
 * Produces a new SyncManager on each get() from the configuration and device info providers plus a
 * fixed downloadSettings object. The module field is not used in building it.
 */
package app.di4;

/** Builds ServiceModule's SyncManager from what the graph hands in. */
public final class SyncManagerFactory implements dagger.internal.Factory<app.sync.SyncManager> {
    public final EnabledFlag module;
    public final javax.inject.Provider<?> configurationProvider;
    public final javax.inject.Provider<?> deviceInfoProvider;
    /**
     * Held as a plain object, so each SyncManager gets this same instance instead of a freshly
     * provided one.
     */
    public final Object downloadSettings;

    public SyncManagerFactory(EnabledFlag module, javax.inject.Provider<?> configurationProvider, javax.inject.Provider<?> deviceInfoProvider, Object downloadSettings) {
        this.module = module;
        this.configurationProvider = configurationProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.downloadSettings = downloadSettings;
    }

    @Override
    public app.sync.SyncManager get() {
        return new app.sync.SyncManager(configurationProvider.get(), deviceInfoProvider.get(), downloadSettings);
    }
}
