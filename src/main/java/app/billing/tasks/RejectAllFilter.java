/*
 * Predicate that returns false for every ProductDetailsParams, null included; an object of another
 * type throws ClassCastException.
 */
package app.billing.tasks;

import java.util.function.Predicate;

public final class RejectAllFilter implements Predicate {

    @Override
    public final boolean test(Object obj) {
        com.android.billingclient.api.BillingFlowParams.ProductDetailsParams profile = (com.android.billingclient.api.BillingFlowParams.ProductDetailsParams) obj;
        return false;
    }
}
