/*
 * On success, stores the loaded service on the authorizer and hides progress. Then, only for a
 * registered-user service, it reports the authorization as done, passing true and the resume flag.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

import functional.ValueConsumer;

public final class ServiceLoadedConsumer implements ValueConsumer
{
    public final DeviceAuthorizer manager;
    public final boolean resume;

    public ServiceLoadedConsumer(DeviceAuthorizer deviceAuthorizer, boolean resume)
    {
        this.manager = deviceAuthorizer;
        this.resume = resume;
    }

    @Override
    public final void accept(Object obj)
    {
        Service service = (Service)obj;
        DeviceAuthorizer deviceAuthorizer = this.manager;
        deviceAuthorizer.setService(service);
        deviceAuthorizer.hideProgress();
        // The service is read back through getService after setService, so the check and the
        // notification use whatever the authorizer now holds.
        if (deviceAuthorizer.getService().isRegisteredUser())
            deviceAuthorizer.notifyAuthorized(deviceAuthorizer.getService(), true, this.resume);
    }
}
