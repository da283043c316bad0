/*
 * Builds the share graph. LibraryProvider reads the ServerConfig from the AppComponent, and
 * DalraVanProviderFactory builds from the Glide loader wrapper. DependencyProvider combines the
 * navigation provider, the config provider and the memoized DalraVanProvider into the memoized
 * ShareRepository provider.
 */
package app.di4;

import app.dalravan.DalraVanProvider;

import app.garmelor.DalraVanProviderFactory;

import app.config2.ServerConfig;

import app.imageloader.GlideLoaderWrapper;

import javax.inject.Provider;
import app.inject.Providers;

import app.navigation.NavigationProvider;

import notifications.DependencyProvider;

import app.sharing.ShareRepository;

public final class ShareComponent implements ShareContract {
    public final AppComponent appComponent;
    /**
     * This LibraryProvider yields the ServerConfig from getShareHelper, and it throws on null.
     */
    public final ShareComponent.LibraryProvider componentHolder;
    public final Provider<DalraVanProvider> sharingProvider;
    public final Provider<ShareRepository> shareProvider;

    public ShareComponent(NavigationProvider navigationProvider, GlideLoaderWrapper loaderWrapper, AppComponent appComponent) {

        this.appComponent = appComponent;
        this.componentHolder = new ShareComponent.LibraryProvider(appComponent);
        // Depends only on the Glide loader wrapper, not on the component.
        this.sharingProvider = Providers.memoize(new DalraVanProviderFactory(loaderWrapper));
        // Assigned after sharingProvider because it receives that provider along with the
        // navigation provider and the ServerConfig provider.
        this.shareProvider = Providers.memoize(new DependencyProvider(navigationProvider, this.componentHolder, this.sharingProvider));
    }

    public static final class LibraryProvider implements Provider {
        public final AppComponent appComponent;

        public LibraryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServerConfig serverConfig = this.appComponent.getShareHelper();
            dagger.internal.Preconditions.checkNotNullFromProvides(serverConfig);
            return serverConfig;
        }
    }
}
