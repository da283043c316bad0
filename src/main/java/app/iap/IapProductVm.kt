/*
 * Immutable view data for one in-app purchase product; every text field may be null.
 */
package app.iap

data class IapProductVm(
    val title: String?,
    val description: String?,
    val pricingInfo: String?,
    val price: String?,
    val isFreeTrialAvailable: Boolean,
    val actionTitle: String?,
    val isRenewable: Boolean)
