/*
 * Lazily created singleton whose construction injects its dependencies. It records the install
 * time again when the stored version differs from the running version name, or when nothing is
 * stored yet.
 */
package app.access;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

import analytics3.CompositeAnalyticsTracker;
import app.di4.AppContainer;
import app.factories.AppSettings;
import dates.DateFormats;
import events.EventRegistry;

public final class VersionChecker {
   public static VersionChecker instance;
   public AppSettings settings;
   public CompositeAnalyticsTracker sessionManager;
   public long installedTime;
   public int installedVersion;

   public VersionChecker() {
      AppContainer.instance().getClass();
      // Must come first, because settings is read right after and is filled by this injection.
      EventRegistry.component.inject(this);
      AppSettings settings = this.settings;
      String installed = settings.getPrefs().getString("current_version_installed_time", (String)null);
      SimpleDateFormat format = DateFormats.dateFormat;
      // Stored value starts with the version, followed by '|'
      if (!TextUtils.isEmpty(installed)) {
         String[] parts = installed.split("\\|");
         // For example, a stored "5.2|..." with a running version of "5.3" rewrites the time,
         // while a matching version keeps it.
         if (!settings.getDeviceInfo().getVersionName().equals(parts[0])) {
            settings.saveCurrentVersionInstalledTime();
         }
      } else {
         settings.saveCurrentVersionInstalledTime();
      }

   }

   public static VersionChecker getInstance() {
      if (instance == null) {
         // Only the first caller creates the instance; later calls return it without taking the
         // lock.
         synchronized(VersionChecker.class) {
            if (instance == null) {
               instance = new VersionChecker();
            }
         }
      }

      return instance;
   }
}
