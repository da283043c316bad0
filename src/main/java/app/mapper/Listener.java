package app.mapper;

import app.access.AccountState;
import subscription2.SubscriptionStatus;

/**
 * Start and stop callbacks, plus a hook that turns an account session into a SubscriptionStatus.
 */
public interface Listener {
    void onStart();
    void onStop();

    SubscriptionStatus createSession(AccountState session);

    /** The subscription status of the publication with this cid (publication details' payment data). */
    SubscriptionStatus invoke(String cid);
}
