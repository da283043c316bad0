/*
 * A Dagger factory whose id picks what get() builds from the single held provider. An id of 0
 * gives NavigationItems from a ServiceManager, and any other id gives a StatisticsUploader from a
 * ReadArticlesSender.
 */
package app.providers;

import evlenix.StatisticsUploader;

import com.evsanor.pressreader.android.core.ServiceManager;

import com.evsanor.pressreader.android.core.net.ReadArticlesSender;

public final class SwitchingFactory implements dagger.internal.Factory {
    public final int id;
    public final javax.inject.Provider provider;

    public SwitchingFactory(javax.inject.Provider provider, int id) {
        this.id = id;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                // The provider must yield the type the id expects, or the cast throws
                // ClassCastException at get(). Each call builds a new object.
                ServiceManager serviceManager = (ServiceManager) this.provider.get();
                return new NavigationItems(serviceManager);
            default:
                ReadArticlesSender readArticlesSender = (ReadArticlesSender) this.provider.get();
                return new StatisticsUploader(readArticlesSender);
        }
    }
}
