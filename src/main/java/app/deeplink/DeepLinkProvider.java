/*
 * Dagger factory that builds a new DeepLinkResolver on each get() call. Four dependencies come
 * from providers passed to the constructor, and the fifth comes from a constructor reference
 * stored as a provider. get() draws all five in field order and passes them straight to the
 * resolver's constructor.
 */
package app.deeplink;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;

import app.access.StringResolver;
import app.factories.AppConfiguration;
import app.library.MyLibraryCatalog;
import access.ApplyRadianAccessUseCase;

public final class DeepLinkProvider implements dagger.internal.Factory<DeepLinkResolver> {

  public final javax.inject.Provider<AppConfiguration> appConfiguration;
  public final javax.inject.Provider<MyLibraryCatalog> myLibraryCatalog;
  public final javax.inject.Provider<StringResolver> resourcesManager;
  public final javax.inject.Provider<ServiceManager> serviceManager;
  public final javax.inject.Provider<ApplyRadianAccessUseCase> jwtFactory;

  /**
   * The parameters are raw Provider types, so what they yield must match the generic field types.
   * Otherwise assigning the values in get() fails at run time with a ClassCastException.
   */
  public DeepLinkProvider(javax.inject.Provider appConfigurationProvider, javax.inject.Provider myLibraryCatalogProvider, javax.inject.Provider resources,
      javax.inject.Provider serviceManagerProvider) {
    // The token use case is not a constructor parameter: each resolver gets a new one.
    javax.inject.Provider<ApplyRadianAccessUseCase> jwtFactoryProvider = ApplyRadianAccessUseCase::new;
    appConfiguration = appConfigurationProvider;
    myLibraryCatalog = myLibraryCatalogProvider;
    resourcesManager = resources;
    serviceManager = serviceManagerProvider;
    jwtFactory = jwtFactoryProvider;
  }

  @Override
  public DeepLinkResolver get() {
    // Every provider is asked again on each call, so whether the resolver gets shared or fresh
    // dependencies is decided by the providers passed in.
    AppConfiguration appConfiguration = this.appConfiguration.get();
    MyLibraryCatalog myLibraryCatalog = this.myLibraryCatalog.get();
    StringResolver resourcesManager = this.resourcesManager.get();
    ServiceManager serviceManager = this.serviceManager.get();
    ApplyRadianAccessUseCase jwtFactory = this.jwtFactory.get();
    return new DeepLinkResolver(appConfiguration, myLibraryCatalog, resourcesManager, serviceManager, jwtFactory);
  }
}
