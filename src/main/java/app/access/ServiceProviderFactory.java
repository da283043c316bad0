/*
 * Provider that builds a new ServiceStorage on every get() from a context, app settings, device
 * info and app configuration, each taken from its own provider in that order.
 */
package app.access;

import android.content.Context;

import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.factories.DeviceInfo;
import javax.inject.Provider;

public final class ServiceProviderFactory implements Provider {
   public final Provider<Context> contextProvider;
   public final Provider<AppSettings> settingsProvider;
   public final Provider<DeviceInfo> deviceInfoProvider;
   public final Provider<AppConfiguration> configurationProvider;

   /**
    * The parameters are raw, so a provider yielding the wrong type is caught only when get() casts
    * its value, as a ClassCastException.
    */
   public ServiceProviderFactory(Provider contextProvider, Provider settingsProvider, Provider deviceInfoProvider, Provider configurationProvider) {
      this.contextProvider = contextProvider;
      this.settingsProvider = settingsProvider;
      this.deviceInfoProvider = deviceInfoProvider;
      this.configurationProvider = configurationProvider;
   }

   @Override
   public final Object get() {
      Context context = contextProvider.get();
      AppSettings settings = settingsProvider.get();
      DeviceInfo deviceInfo = deviceInfoProvider.get();
      AppConfiguration configuration = configurationProvider.get();
      return new ServiceStorage(context, settings, deviceInfo, configuration);
   }
}
