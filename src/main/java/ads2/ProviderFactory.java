/*
 * Serves two dependency-injection bindings from one class, chosen by id: id 0 builds an
 * AdsRepository and any other id builds a ResourceUrlDownloader. Each get call creates a new
 * instance from the three providers, so the providers must yield types that fit the chosen id.
 */
package ads2;

import android.content.Context;

import app.factories.AppConfiguration;
import app.factories.DeviceInfo;
import app.resources.ResourceUrlDownloader;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ProviderFactory implements dagger.internal.Factory {

    public final int id;

    public final javax.inject.Provider contextProvider;
    /**
     * Must yield an AppConfiguration for id 0 but a DeviceInfo for other ids; the casts in get
     * throw ClassCastException on the wrong type.
     */
    public final javax.inject.Provider configProvider;
    public final javax.inject.Provider coreProvider;

    public ProviderFactory(final javax.inject.Provider p2, final javax.inject.Provider p3, final javax.inject.Provider p4, final int id) {

        this.id = id;
        this.contextProvider = p2;
        this.configProvider = p3;
        this.coreProvider = p4;
    }

    @Override
    public final Object get() {

        int i = id;
        javax.inject.Provider coreProvider = this.coreProvider;
        javax.inject.Provider configProvider = this.configProvider;
        javax.inject.Provider contextProvider = this.contextProvider;

        switch (i) {

            case 0: return new AdsRepository(
                    (Context) contextProvider.get(),
                    (AppConfiguration) configProvider.get(),
                    (ServiceManager) coreProvider.get()
            );

            // Every id other than 0, negative ones included, lands here.
            default: return new ResourceUrlDownloader(
                    (Context) contextProvider.get(),
                    (DeviceInfo) configProvider.get(),
                    (ServiceManager) coreProvider.get()
            );
        }
    }
}
