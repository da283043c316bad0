/*
 * Holds one account's status, trial and bundle subscriptions in public fields that other code
 * fills in, and derives answers from them. The answers are trial days left, which bundles count as
 * active, whether access is active now, and whether a product id belongs to a bundle that has not
 * ended. Each of these time checks compares against the current clock at the call, so results
 * change as time passes even when no field changes. getSubscriptionCountry is the one method that
 * reads the app's preferences.
 */
package app.access;

import app.bundles.status.BundleStatus;
import app.di4.AppContainer;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class AccountState {
    public Date expiryDate;
    public String accountName;
    public String sessionId;
    public String region;
    public boolean trialEnabled;
    public String language;
    public String timeZone;
    /**
     * hasActiveAccess grants access only when this is exactly 1.
     */
    public int status;
    public String locale;
    public boolean paid;
    public boolean pending;
    public String currency;
    /**
     * With no active bundle and trialEnabled set, 0 here means no access even before the expiry
     * date.
     */
    public int credits;
    public String defaultCountry;
    /**
     * Raw list whose elements every reader casts to BundleStatus, so any other element type throws
     * ClassCastException there.
     */
    public final ArrayList subscriptions = new ArrayList();
    public String planName;
    public boolean loaded;
    public boolean trialActive;
    /** The account's access is given free (the server's is-free flag). */
    public boolean complimentary;
    /** Set where the account's plan includes the premium magazine collection; no response carries it yet. */
    public boolean prxEnabled;

    public final boolean hasComplimentarySubscription() {
        return complimentary;
    }

    public final boolean isTrial() {
        return trialActive;
    }

    /** The plan of a running trial (the "subscription-plan" that region holds); null without a trial. */
    public final String getTrialName() {
        return trialActive ? region : null;
    }

    /** The "revenue-source" of the account status (read into language). */
    public final String getRevenueSource() {
        return language;
    }

    /** Whole days until the trial's expiry date, rounded up; 0 without a trial or a date. */
    public final int getTrialDaysLeft() {
        if (!trialActive || expiryDate == null) {
            return 0;
        }
        long left = expiryDate.getTime() - System.currentTimeMillis();
        // Adds one day minus a millisecond before dividing, so any part-day counts as a whole. For
        // example, 1 ms left gives 1, exactly 86,400,000 ms gives 1, and 86,400,001 ms gives 2. An
        // expiry at or before now gives 0.
        return left <= 0 ? 0 : (int) ((left + 86_399_999L) / 86_400_000L);
    }

    @SuppressWarnings("unchecked")
    public final java.util.List<BundleStatus> getBundleSubscriptions() {
        // Returns the same list object cast, not a copy, so changes made through it alter
        // subscriptions.
        return (java.util.List<BundleStatus>) subscriptions;
    }

    public final String getSubscriptionCountry() {
        String country = AppContainer.instance().getServiceRegistry().getPrefs().getString("subscription_country", null);
        // A stored "subscription_country" preference wins; defaultCountry is used only when none
        // is stored.
        return country == null ? defaultCountry : country;
    }

    /**
     * Builds a new list in the original order, keeping only bundles whose isFreeTrialBundle() is
     * true; subscriptions itself is left unchanged.
     */
    public final ArrayList getActiveSubscriptions() {
        Iterable iter = subscriptions;
        ArrayList result = new ArrayList();
        Iterator it = iter.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            BundleStatus bundle = (BundleStatus) item;
            if (bundle.isFreeTrialBundle()) {
                result.add(item);
            }
        }
        return result;
    }

    public final boolean hasActiveAccess() {
        // Needs status 1, plus either a bundle from getActiveSubscriptions or trialEnabled;
        // otherwise the answer is false at once.
        if (status != 1 || (getActiveSubscriptions().isEmpty() && !trialEnabled)) {
            return false;
        } else {
            Date expiryDate = this.expiryDate;
            ArrayList activeSubscriptions = getActiveSubscriptions();
            boolean z = true;
            if (activeSubscriptions.isEmpty()) {
                // Reached only with no such bundle, so trialEnabled is true here and the result
                // reduces to two conditions: no expiry date or one still ahead, and credits not 0.
                // For example, an expiry tomorrow with 3 credits gives true, while the same date
                // with 0 credits gives false.
                return !trialEnabled || ((expiryDate == null || expiryDate.getTime() > System.currentTimeMillis()) && credits != 0);
            }
            if (status != 1) {
                return false;
            }
            ArrayList subscriptions = getActiveSubscriptions();
            if (subscriptions.isEmpty()) {
                return false;
            }
            // Access is active while at least one subscription has not ended yet
            Iterator it = subscriptions.iterator();
            // Returns true at the first bundle whose end date is after now, and false once every
            // bundle has been checked. Bundles ending at 1000 and 5000 with now at 3000 give true.
            do {
                if (!it.hasNext()) {
                    return false;
                }
            } while (((BundleStatus) it.next()).getEndDate() <= System.currentTimeMillis());
            return z;
        }
    }

    public final boolean containsUnexpiredId(String productId) {
        long currentTime = new Date().getTime();
        Iterable iter = subscriptions;
        ArrayList unexpired = new ArrayList();
        for (Object element : iter) {
            BundleStatus bundle = (BundleStatus) element;
            if (bundle.getEndDate() > currentTime) {
                unexpired.add(element);
            }
        }
        // Presized from the unexpired list, since collectionSizeOrDefault returns a collection's
        // own size, before each bundle's product id is copied in.
        ArrayList collections = new ArrayList(CollectionsKt.collectionSizeOrDefault(unexpired, 10));
        Iterator collIter = unexpired.iterator();
        while(collIter.hasNext()) {
            Object itElem = collIter.next();
            collections.add(((BundleStatus) itElem).getProductId());
        }
        // True only when productId equals the product id of a bundle ending after now; a bundle
        // ending exactly now does not count.
        return collections.contains(productId);
    }
}
