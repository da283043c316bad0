/*
 * Fills the shared AdvertisingInfo when called. It asks Google Play services for the advertising
 * id info of the store's activity. If tracking is not limited, it uses that id; if it is limited,
 * it uses the GUID kept by AdvertisingInfo.getGuid. Play services, I/O and state failures are only
 * logged, which leaves the info fields unchanged.
 */
package advertising;

import android.app.Activity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.Callable;

import logging.Logger;

public final class AdvertisingIdTask implements Callable
{
  public final AdvertisingInfo info;

  public AdvertisingIdTask(AdvertisingInfo paramInfo)
  {
    this.info = paramInfo;
  }

  @Override
  public final Object call()
  {
    try
    {
      // Never runs; lets the repairable exception be caught below
      if (false)
      {
        throw (GooglePlayServicesRepairableException) null;
      }
      com.google.android.gms.ads.identifier.AdvertisingIdClient.Info localInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo( ( Activity ) this.info.store.activity);
        // The flag is recorded before branching, so it is set on both paths.
        this.info.limitAdTracking = localInfo.isLimitAdTrackingEnabled();
        if ( !localInfo.isLimitAdTrackingEnabled() )
        {
          this.info.id = localInfo.getId();
          this.info.idSource = "aaid";
        }
        else 
        {
          // A limited user never has the real id stored; the persisted GUID takes its place.
          this.info.id = AdvertisingInfo.getGuid(this.info);
          this.info.idSource = "sessionid";
        }
    }
    catch ( IOException | IllegalStateException | GooglePlayServicesNotAvailableException | 
        GooglePlayServicesRepairableException localGooglePlayServicesNotAvailableException )
    {
      Logger.log(4, "d", "Google Play Services Not Found!");
    }

    return null;
  }
}
