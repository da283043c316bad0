package common;

/**
 * The signed-in account's subscription state for one service, as the article view reads it:
 * whether a subscription grants access and whether it is premium.
 */
public class SubscriptionState {
    public final boolean access;
    public final boolean premium;

    public SubscriptionState(boolean access, boolean premium) {
        this.access = access;
        this.premium = premium;
    }

    public boolean hasAccess() {
        return access;
    }

    public boolean isPremium() {
        return premium;
    }
}
