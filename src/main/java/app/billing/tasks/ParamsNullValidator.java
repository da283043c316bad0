/*
 * Consumer that throws IllegalArgumentException when handed a null ProductDetailsParams; a
 * non-null one passes without effect.
 */
package app.billing.tasks;

import java.util.function.Consumer;

public final class ParamsNullValidator implements Consumer {

    @Override
    public final void accept(Object obj) {
        if (((com.android.billingclient.api.BillingFlowParams.ProductDetailsParams) obj) == null) {
            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
        }
    }
}
