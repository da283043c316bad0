/*
 * Holds the arguments of one sign-in attempt so that the same authorization can run again later as
 * an Rx Action. run() passes them back from the final fields, so every run repeats exactly the
 * captured attempt.
 */
package app.auth;

import io.reactivex.functions.Action;

/**
 * Retries DeviceAuthorizer.authorizeService with the same login arguments (handed to
 * handleAuthError by DeviceLimitErrorHandler).
 */
public final class LoginRetryAction implements Action
{
    public final DeviceAuthorizer deviceAuthorizer;
    public final String userName;
    public final String password;
    public final String activationCode;
    public final String serviceId;
    public final boolean replaceId;

    public LoginRetryAction(DeviceAuthorizer deviceAuthorizer, String userName, String password, String activationCode, String serviceId, boolean replaceId)
    {
        this.deviceAuthorizer = deviceAuthorizer;
        this.userName = userName;
        this.password = password;
        this.activationCode = activationCode;
        this.serviceId = serviceId;
        this.replaceId = replaceId;
    }

    @Override
    public final void run()
    {
        // authorizeService takes replaceId before serviceId, the reverse of this constructor's
        // parameter order.
        deviceAuthorizer.authorizeService(userName, password, activationCode, replaceId, serviceId);
    }
}
