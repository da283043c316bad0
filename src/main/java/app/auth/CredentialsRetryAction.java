/*
 * Keeps the user name and password it was built with and, each time it runs, hands them unchanged
 * to authorizeCurrent, so every retry repeats the same sign-in attempt.
 */
package app.auth;

import io.reactivex.functions.Action;

/**
 * Retries DeviceAuthorizer.authorizeCurrent with the same credentials (handed to handleAuthError
 * by MultiStepConsumer kind 0).
 */
public final class CredentialsRetryAction implements Action
{
    public final DeviceAuthorizer deviceAuthorizer;
    public final String userName;
    public final String password;

    public CredentialsRetryAction(DeviceAuthorizer deviceAuthorizer, String userName, String password)
    {
        this.deviceAuthorizer = deviceAuthorizer;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void run()
    {
        deviceAuthorizer.authorizeCurrent(userName, password);
    }
}
