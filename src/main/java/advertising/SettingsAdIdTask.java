/*
 * Reads the advertising id from the platform's secure settings instead of Play services and writes
 * it into the shared AdvertisingInfo. The limit_ad_tracking setting picks the branch, and the
 * stored GUID stands in when tracking is limited or the setting is absent.
 */
package advertising;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;

import java.util.concurrent.Callable;

public final class SettingsAdIdTask
  implements Callable
{
  public final AdvertisingInfo info;

  public SettingsAdIdTask(AdvertisingInfo paramInfo)
  {
    this.info = paramInfo;
  }

  @Override
  public final Object call()
  {
    ContentResolver localContentResolver = ((Activity)this.info.store.activity).getContentResolver();
    // 0: tracking allowed, 1: tracking limited, anything else: setting missing
    switch (Settings.Secure.getInt(localContentResolver, "limit_ad_tracking", -1))
    {
    case 0:
      this.info.id = Settings.Secure.getString(localContentResolver, "advertising_id");
      this.info.idSource = "afaid";
      this.info.limitAdTracking = false;
      break;
    case 1:
      this.info.id = AdvertisingInfo.getGuid(this.info);
      this.info.idSource = "sessionid";
      this.info.limitAdTracking = true;
      break;
    // The -1 default lands here, so a missing setting gives the GUID with tracking not limited.
    default:
      this.info.id = AdvertisingInfo.getGuid(this.info);
      this.info.idSource = "sessionid";
      this.info.limitAdTracking = false;
      break;
    }

    return null;
  }
}
