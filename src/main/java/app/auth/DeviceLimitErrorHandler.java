/*
 * Handles a failed login by tagging a device-limit error with the user's email, then passing the
 * error to the DeviceAuthorizer with a LoginRetryAction. That action is built from the same login
 * details, so the authorizer can repeat the attempt. The fields hold the arguments of the failed
 * attempt, captured when the handler is created.
 */
package app.auth;

import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;

import functional.ValueConsumer;

public final class DeviceLimitErrorHandler implements ValueConsumer
{
    public final DeviceAuthorizer manager;
    public final String email;
    public final String clientId;
    public final String clientName;
    public final String accountNumber;
    public final boolean retry;

    public DeviceLimitErrorHandler(DeviceAuthorizer deviceAuthorizer, String email, String clientId, String clientName, String accountNumber, boolean retry)
    {
        this.manager = deviceAuthorizer;
        this.email = email;
        this.clientId = clientId;
        this.clientName = clientName;
        this.accountNumber = accountNumber;
        this.retry = retry;
    }

    @Override
    public final void accept(Object obj)
    {
        Throwable error = (Throwable) obj;
        DeviceAuthorizer deviceAuthorizer = this.manager;
        String email = this.email;
        String clientId = this.clientId;
        String clientName = this.clientName;
        String accountNumber = this.accountNumber;
        boolean retry = this.retry;
        deviceAuthorizer.getClass();
        // Only a DeviceLimitException gets the email, stored in its extras under "username" before
        // handleAuthError receives the error; any other error is passed on unchanged.
        if (error instanceof DeviceLimitException)
        {
            ((DeviceLimitException) error).extras.putString("username", email);
        }
        deviceAuthorizer.handleAuthError(error, new LoginRetryAction(deviceAuthorizer, email, clientId, clientName, accountNumber, retry));
    }
}
