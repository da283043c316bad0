/*
 * When called, registers the device with a null first argument and the device id from the
 * manager's account info, returning the registration result.
 */
package app.auth;

import java.util.concurrent.Callable;

public final class ResolveCallable implements Callable
{
    public final AuthorizationManager manager;

    public ResolveCallable(AuthorizationManager authorizationManager)
    {
        this.manager = authorizationManager;
    }

    @Override
    public final Object call()
    {
        AuthorizationManager authorizationManager = this.manager;
        return authorizationManager.registerDevice(null, authorizationManager.getAccountInfo().getDeviceId());
    }
}
