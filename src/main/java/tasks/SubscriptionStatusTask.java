package tasks;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import app.access.AccountState;
import app.remote.SubscriptionApi;

/**
 * Fetches the subscription status of the service; null (an empty result) when the request
 * failed.
 */
public final class SubscriptionStatusTask implements Callable<AccountState> {
    private final Service service;

    public SubscriptionStatusTask(Service service) {
        this.service = service;
    }

    @Override
    public AccountState call() {
        return SubscriptionApi.fetchSubscriptionStatus(service);
    }
}
