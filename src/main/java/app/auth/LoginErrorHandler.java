/*
 * Error consumer for a login attempt. Whatever the error was, it registers the device under the
 * authorizer's email and the key given at construction, but only when the service manager has no
 * registered services.
 */
package app.auth;

import functional.ValueConsumer;

import logging.Logger;

public final class LoginErrorHandler implements ValueConsumer
{
    public final DeviceAuthorizer manager;
    public final String key;

    public LoginErrorHandler(DeviceAuthorizer deviceAuthorizer, String key)
    {
        this.manager = deviceAuthorizer;
        this.key = key;
    }

    @Override
    public final void accept(Object obj)
    {
        Throwable error = (Throwable) obj;
        DeviceAuthorizer deviceAuthorizer = this.manager;
        String email = deviceAuthorizer.getEmail();
        String key = this.key;
        // Without any registered service the device is registered on its own
        if (deviceAuthorizer.serviceManager.getRegisteredServices().isEmpty())
        {
            // A failure of this registration is logged and swallowed, so registerDevice errors
            // never leave the consumer.
            try
            {
                deviceAuthorizer.authorizationManager.registerDevice(email, key);
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
    }
}
