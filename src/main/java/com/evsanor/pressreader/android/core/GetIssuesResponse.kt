/*
 * Holds one issue's purchase data: a string map of issue details, the in-app and bundle products,
 * the service and three flags. It carries all of this across a Parcel. The issue getters read
 * fixed keys from the detail map; parse failures are logged and turned into either a fallback
 * value or an exception. applyProductDetails merges billing ProductDetails into the in-app
 * products, filling in prices and dropping products with no match. writeToParcel and CREATOR must
 * write and read the fields in the same order.
 */
package com.evsanor.pressreader.android.core

import android.os.Parcel
import android.os.Parcelable
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import app.billing.tasks.ServiceHolder
import com.android.billingclient.api.ProductDetails
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale

open class GetIssuesResponse : Parcelable {

    @JvmField var iapProducts: List<IapProduct>? = null
    var bundleProducts: List<BundleProduct>? = null
    var service: Service?
    @JvmField var label: String? = null
    @JvmField val issueDetails: HashMap<String, String>

    /**
     * Defaults are empty details and product lists, the current service, not digital, purchased
     * and not locked.
     */
    constructor() : this(
        HashMap(), ArrayList<IapProduct>(),
        ArrayList<BundleProduct>(), ServiceHolder.getCurrentService(),
        isDigital = false,
        isPurchased = true,
        isLocked = false,
        label = null
    )

    /**
     * Same as the full constructor, with isLocked false and no label.
     */
    constructor(
        details: HashMap<String, String>, iapProducts: List<IapProduct>?,
        bundleProducts: List<BundleProduct>?, service: Service?, isDigital: Boolean,
        isPurchased: Boolean
    ) : this(details, iapProducts, bundleProducts, service, isDigital, isPurchased, false, null)

    constructor(
        details: HashMap<String, String>, iapProducts: List<IapProduct>?,
        bundleProducts: List<BundleProduct>?, service: Service?, isDigital: Boolean,
        isPurchased: Boolean, isLocked: Boolean, label: String?
    ) {
        // The caller's map is stored by reference, so later putDetails calls also change that map.
        this.issueDetails = details
        // A null product list becomes an empty LinkedList, while a null bundle list stays null.
        this.iapProducts = iapProducts ?: LinkedList<IapProduct>()
        this.bundleProducts = bundleProducts
        this.service = service
        this.isDigital = isDigital
        this.isPurchased = isPurchased
        this.isLocked = isLocked
        this.label = label
    }

    var isPurchased: Boolean
    val isDigital: Boolean
    var isLocked: Boolean

    /**
     * Keeps product order, and a product without a sku contributes a null entry. Returns an empty
     * list when iapProducts is null.
     */
    fun getProductIds(): ArrayList<String?> {
        val productIds = ArrayList<String?>(iapProducts?.size ?: 0)
        iapProducts?.indices?.forEach {
            productIds.add(iapProducts!![it].sku)
        }
        return productIds
    }

    /** Property forms of the issue getters, as the paywall reads them (JVM names kept apart from the getters). */
    val issueCid: String? get() = getCid()
    val issueDate: Date? @JvmName("issueDateValue") get() = getIssueDate()
    val issueTitle: String? @JvmName("issueTitleValue") get() = getIssueTitle()
    val formattedPrice: String @JvmName("formattedPriceValue") get() = getFormattedPrice()

    fun getCid(): String? {
        return issueDetails["cid"]
    }

    fun getIssueDate(): Date? {
        // Parses the "date" entry with the yyyy-MM-dd pattern. A ParseException is logged and
        // rethrown as RuntimeException, so a malformed date never comes back as null.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        try {
            return sdf.parse(issueDetails["date"])
        } catch (e: ParseException) {
            logging.Logger.e(e, "No valid issue data")
            throw RuntimeException(e)
        }
    }

    fun getFormattedPrice(): String {
        return try {
            // A "price-formatted" entry wins. Otherwise "price" is parsed and shown with two
            // decimals in the default locale, so "3.5" gives "3.50", or "3,50" under a locale with
            // a decimal comma. Any failure, such as a missing or non-numeric price, is logged and
            // yields an empty string.
            issueDetails["price-formatted"] ?: String.format(
                Locale.getDefault(),
                "%.2f",
                java.lang.Float.parseFloat(issueDetails["price"])
            )
        } catch (e: Exception) {
            logging.Logger.e(e)
            ""
        }
    }

    fun getIssueTitle(): String? {
        return issueDetails["issue-title"]
    }

    fun getPrice(): Double {
        return try {
            // The price is parsed as a Float before widening, so "1.1" gives 1.100000023841858
            // rather than 1.1. A missing or invalid price is logged and gives 0.0.
            java.lang.Float.parseFloat(issueDetails["price"]).toDouble()
        } catch (e: Exception) {
            logging.Logger.e(e)
            0.0
        }
    }

    //Sets the google sku info to all the iap products
    fun applyProductDetails(productDetailsMap: Map<String, ProductDetails>) {
        // Works on the list in place through its iterator, so unmatched products can be removed
        // while looping. Returns at once when there are no products.
        val iter = (iapProducts as MutableList<IapProduct>?)?.iterator() ?: return
        while (iter.hasNext()) {
            val iapProduct = iter.next()
            // A product with no sku, or whose sku is not in the map, is removed in the else branch
            // below.
            val productDetails = iapProduct.sku?.let { productDetailsMap[it] }
            if (productDetails != null) {
                iapProduct.subscriptionInfo = productDetails
                // Subscription offers mark the product as a subscription, which takes its price
                // from a pricing phase instead of the one-time offer.
                val isGoogleSubscription = !productDetails.subscriptionOfferDetails.isNullOrEmpty()
                iapProduct.isGoogleSubscription = isGoogleSubscription

                val priceRaw: Float
                val productPrice: String?
                val priceCurrency: String
                val description = productDetails.description
                if (!isGoogleSubscription) {
                    // One-time products are expected to carry one-time offer details; the !!
                    // throws otherwise.
                    val pricingInfo = productDetails.oneTimePurchaseOfferDetails!!
                    productPrice = pricingInfo.formattedPrice
                    // Micros are divided by one million, so 4990000 becomes 4.99.
                    priceRaw = pricingInfo.priceAmountMicros / 1000000f
                    priceCurrency = pricingInfo.priceCurrencyCode
                } else {
                    // Takes the last pricing phase of the first offer. When any part is missing,
                    // the price is null, the raw price 0 and the currency empty.
                    val pricingPhase = productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.lastOrNull()
                    productPrice = pricingPhase?.formattedPrice
                    priceRaw = (pricingPhase?.priceAmountMicros ?: 0L) / 1000000f
                    priceCurrency = pricingPhase?.priceCurrencyCode ?: ""
                }

                iapProduct.productPrice = productPrice
                iapProduct.name = description
                iapProduct.priceRaw = priceRaw.toDouble()
                iapProduct.currency = priceCurrency
            } else {
                iter.remove()
            }
        }
    }

    fun setProducts(products: List<IapProduct>?) {
        // Null becomes an empty LinkedList, matching the constructor's rule.
        iapProducts =
            if (products == null) LinkedList<IapProduct>() else products
    }

    //Updates issue details
    fun putDetails(details: HashMap<String, String>) {
        // Adds or overwrites each given key; keys absent from details stay unchanged.
        for (key in details.keys) {
            issueDetails[key] = details[key]!!
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order here must match createFromParcel exactly: details, products, bundles, service,
        // isDigital, isPurchased, label, then isLocked. Booleans are written as 1 or 0.
        dest.writeMap(issueDetails)
        dest.writeTypedList(iapProducts)
        dest.writeTypedList(bundleProducts)
        dest.writeParcelable(service, flags)
        dest.writeInt(if (isDigital) 1 else 0)
        dest.writeInt(if (isPurchased) 1 else 0)
        dest.writeString(label)
        dest.writeInt(if (isLocked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetIssuesResponse?> =
            object : Parcelable.Creator<GetIssuesResponse?> {
                override fun createFromParcel(source: Parcel): GetIssuesResponse {
                    val issueDetails = HashMap<String, String>()
                    source.readMap(issueDetails, HashMap::class.java.classLoader)
                    val iapProducts: MutableList<IapProduct> = ArrayList()
                    source.readTypedList(iapProducts, IapProduct.CREATOR)
                    val bundleProducts: MutableList<BundleProduct> = ArrayList()
                    source.readTypedList(bundleProducts, BundleProduct.CREATOR)
                    val service = source.readParcelable<Service>(Service::class.java.classLoader)
                    val isDigital = source.readInt() == 1
                    val isPurchased = source.readInt() == 1
                    // The label is read before isLocked to match the write order.
                    val label = source.readString()
                    val isLocked = source.readInt() == 1
                    return GetIssuesResponse(
                        issueDetails,
                        iapProducts,
                        bundleProducts,
                        service,
                        isDigital,
                        isPurchased,
                        isLocked,
                        label
                    )
                }

                override fun newArray(size: Int): Array<GetIssuesResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
