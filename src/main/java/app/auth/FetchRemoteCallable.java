/*
 * When called, deauthorizes the given service if there is one, then registers the device with a
 * key. It passes the authorizer's email, the device id and the stored username and password, and
 * returns whatever registerWithKey returns. The deauthorize call has already run if the
 * registration then throws.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class FetchRemoteCallable implements Callable
{
    public final DeviceAuthorizer manager;
    public final Service service;
    public final String username;
    public final String password;

    public FetchRemoteCallable(DeviceAuthorizer deviceAuthorizer, Service service, String username, String password)
    {
        this.manager = deviceAuthorizer;
        this.service = service;
        this.username = username;
        this.password = password;
    }

    @Override
    public final Object call()
    {
        DeviceAuthorizer deviceAuthorizer = this.manager;
        Service service = this.service;
        // A null service skips deauthorization and goes straight to registration.
        if (service != null)
        {
            deviceAuthorizer.authorizationManager.deauthorize(service, false);
        }
        return deviceAuthorizer.authorizationManager.registerWithKey(deviceAuthorizer.getEmail(), deviceAuthorizer.deviceInfo.getDeviceId(), this.username, this.password);
    }
}
