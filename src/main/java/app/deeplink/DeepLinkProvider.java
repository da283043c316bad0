package app.deeplink;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;

import app.access.StringResolver;
import app.factories.AppConfiguration;
import app.library.MyLibraryCatalog;
import jwt.JwtFactory;
import jwt.JwtFactoryProvider;

/**
 * Builds a DeepLinkResolver from injected providers.
 */
public final class DeepLinkProvider implements dagger.internal.Factory<DeepLinkResolver> {

  public final xx.a_2<AppConfiguration> appConfiguration;
  public final xx.a_2<MyLibraryCatalog> myLibraryCatalog;
  public final xx.a_2<StringResolver> resourcesManager;
  public final xx.a_2<ServiceManager> serviceManager;
  public final xx.a_2<JwtFactory> jwtFactory;

  public DeepLinkProvider(javax.inject.Provider appConfigurationProvider, javax.inject.Provider myLibraryCatalogProvider, javax.inject.Provider resources,
      javax.inject.Provider serviceManagerProvider) {
    // The JWT factory is not a constructor parameter: it always comes from the shared instance
    // holder.
    JwtFactoryProvider jwtFactoryProvider = JwtFactoryProvider.InstanceHolder.INSTANCE;
    appConfiguration = appConfigurationProvider;
    myLibraryCatalog = myLibraryCatalogProvider;
    resourcesManager = resources;
    serviceManager = serviceManagerProvider;
    jwtFactory = jwtFactoryProvider;
  }

  /**
   * Every call resolves all five providers and builds a new resolver.
   */
  @Override
  public DeepLinkResolver get() {
    AppConfiguration appConfiguration = this.appConfiguration.get();
    MyLibraryCatalog myLibraryCatalog = this.myLibraryCatalog.get();
    StringResolver resourcesManager = this.resourcesManager.get();
    ServiceManager serviceManager = this.serviceManager.get();
    JwtFactory jwtFactory = this.jwtFactory.get();
    // Argument order must match the DeepLinkResolver constructor.
    return new DeepLinkResolver(appConfiguration, myLibraryCatalog, resourcesManager, serviceManager, jwtFactory);
  }
}
