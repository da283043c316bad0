/*
 * Allows downloads for a non-null service with a registered user, or whenever the app
 * configuration enables open access or guest mode, whatever the service.
 */
package app.cleanup;

import com.evsanor.pressreader.android.core.Service;

import app.di4.AppContainer;
import app.factories.AppConfiguration;

public final class DownloadPolicy {
   public static boolean isDownloadAllowed(Service service) {
      AppConfiguration config = AppContainer.instance().getAppInfo();
      return service != null && service.isRegisteredUser()
              || config.accessSettings.openAccess
              || config.guestSettings.enabled;
   }
}
