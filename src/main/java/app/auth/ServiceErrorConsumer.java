/*
 * Error consumer that, whatever the error was, registers the device using the stored service's URL
 * and name, but only when the service manager has no registered services. A failure of that
 * registration is logged rather than thrown.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

import functional.ValueConsumer;

import logging.Logger;

public final class ServiceErrorConsumer implements ValueConsumer
{
    public final DeviceAuthorizer manager;
    public final Service service;

    public ServiceErrorConsumer(DeviceAuthorizer deviceAuthorizer, Service service)
    {
        this.manager = deviceAuthorizer;
        this.service = service;
    }

    @Override
    public final void accept(Object obj)
    {
        Throwable error = (Throwable) obj;
        DeviceAuthorizer deviceAuthorizer = this.manager;
        deviceAuthorizer.getClass();
        Service service = this.service;
        // URL and name are read before the check, so a null service throws NullPointerException
        // even when nothing would be registered.
        String url = service.getUrl();
        String name = service.getName();
        if (deviceAuthorizer.serviceManager.getRegisteredServices().isEmpty())
        {
            try
            {
                deviceAuthorizer.authorizationManager.registerDevice(url, name);
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
    }
}
