package app.trial

import app.access.AccountState

/**
 * Looks up the billing product details for the account of the given state.
 */
class SubscriptionLookup(val repository: TrialEligibilityRepository) :
    (AccountState) -> Any? {
    /**
     * The account name is the one product id of the product details query.
     */
    override fun invoke(it: AccountState): Any? {
        return repository.billingServiceFacade
            .querySkuDetails(listOf(it.accountName))
    }

}
