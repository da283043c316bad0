/*
 * Holds the advertising id, its source label and the limit-ad-tracking flag. One of the id tasks
 * writes these fields, and getId reads them. getGuid keeps one random UUID under a preferences
 * key, so the fallback id stays stable across runs.
 */
package advertising;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import logging.Logger;
import app.util.SdkContext;

public final class AdvertisingInfo
{
  public static final int NO_SOURCE = 0;
  public SdkContext store;
  public String id;
  public String idSource;
  public boolean limitAdTracking;
  public FutureTask<Void> fetchTask;

  public static String getGuid(AdvertisingInfo paramAdvertisingInfo)
  {
    SdkContext localSdkContext = paramAdvertisingInfo.store;
    // The first call finds no stored value, creates a UUID and saves it; later calls return that
    // same string.
    String str1 = ((SharedPreferences)localSdkContext.preferences).getString("advertising_info.guid", null);
    String str2 = str1;
    if (str1 == null)
    {
      str2 = UUID.randomUUID().toString();
      SharedPreferences.Editor localEditor = ((SharedPreferences)localSdkContext.preferences).edit();
      localEditor.putString("advertising_info.guid", str2);
      localEditor.apply();
    }
    return str2;
  }

  public final String getId()
  {
    if (this.id != null)
      return this.id;
    try
    {
      // Blocks until the task finishes. A task that only logged a failure leaves id null, so the
      // method reaches the final return null.
      this.fetchTask.get();
      if (this.id != null)
      {
        String str2 = this.id;
        return str2;
      }
    }
    catch (InterruptedException localInterruptedException)
    {
      Logger.log("d", "AdvertisingInfo.Info.getInfo() Interrupted: " + localInterruptedException.getMessage());
      return null;
    }
    catch (ExecutionException localExecutionException)
    {
      Logger.log("d", "AdvertisingInfo.Info.getInfo() Execution Exception: " + localExecutionException.getMessage());
      return null;
    }
    catch (Exception localException)
    {
      // Catches anything else as well, such as a null fetchTask, and returns null.
      Logger.log("d", "AdvertisingInfo.Info.getInfo() Exception: " + localException.getMessage());
      return null;
    }

    return null;
  }

}
