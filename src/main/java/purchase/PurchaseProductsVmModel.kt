/*
 * Immutable product values, and the internal constructor limits creation to code in this module.
 */
package purchase

data class PurchaseProductsVmModel internal constructor(
    val id: Int,
    val productName: String,
    val balance: String?,
    val renewalDate: String?,
    val endDate: String?,
    val period: String?,
    val backArchive: String
) {

}
