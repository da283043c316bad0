package app.account2

import app.access.AccountState
import app.bundles.status.SubscriptionStatus
import purchase.PurchaseProductsVmModel
import purchase4.UserBundleProduct
import java.text.DateFormat

/**
 * Mapper handed to the subscription repository (built by SubscriptionMapperProvider); the account
 * screen maps the user's bundles with it into the rows of its products list.
 */
class SubscriptionMapper {

    /** The account's subscription status; its credits are the balance of a bundle that is not a subscription. */
    var issueInfo: AccountState? = null

    fun map(products: List<UserBundleProduct>): List<PurchaseProductsVmModel> {
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
        return products.map { product ->
            val bundle = product.bundleProduct
            val date = product.renewDate?.let(dateFormat::format)
            // An active renewable bundle renews on its date; any other bundle ends on it.
            val renews = bundle.isRenewable && product.status == SubscriptionStatus.Active
            PurchaseProductsVmModel(
                product.userProductId,
                bundle.name.orEmpty(),
                if (bundle.isSubscription) null else issueInfo?.credits?.toString(),
                if (renews) date else null,
                if (renews) null else date,
                if (bundle.isSubscription) bundle.price else null,
                "${bundle.period.issueDateTo} ${bundle.period.typeName.orEmpty().lowercase()}".trim()
            )
        }
    }
}
