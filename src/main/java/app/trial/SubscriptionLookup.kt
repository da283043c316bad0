package app.trial

import androidx.activity.v_2
import app.access.AccountState

/**
 * Looks up the billing product details for the account of the given state.
 */
class SubscriptionLookup(val repository: TrialEligibilityRepository) :
    (AccountState) -> Any? {
    /**
     * The account name goes through v_2.y before the product details query.
     */
    override fun invoke(it: AccountState): Any? {
        return repository.billingServiceFacade
            .queryProductDetails(v_2.y(it.accountName))
    }

}
