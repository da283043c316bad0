/*
 * Sets the shared AdvertisingInfo to the persisted GUID with source "sessionid" and tracking not
 * limited, without asking for any platform id.
 */
package advertising;

import java.util.concurrent.Callable;

public final class SessionIdTask
  implements Callable
{
  public final AdvertisingInfo info;

  public SessionIdTask(AdvertisingInfo paramInfo)
  {
    this.info = paramInfo;
  }

  @Override
  public final Object call()
  {
    this.info.limitAdTracking = false;
    this.info.id = AdvertisingInfo.getGuid(this.info);
    this.info.idSource = "sessionid";
    return null;
  }
}
