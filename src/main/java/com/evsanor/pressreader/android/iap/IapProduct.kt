/*
 * Holds one in-app store product (its identity, kind flags, price and offer data) and carries it
 * between Android components as a Parcelable. The full constructor assigns every core field. The
 * shorter one delegates to it and also turns a subscription's day-count start string into a Date.
 * equals, hashCode, toString and the parcel pair all cover the same fifteen core fields in the
 * same order. The store details, issue list, restriction date and titles count sit outside them
 * and are left to be set after construction.
 */
package com.evsanor.pressreader.android.iap

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.android.billingclient.api.ProductDetails as SubscriptionInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import dates.DateFormats
import logging.Logger
import java.util.Calendar
import java.util.Date

class IapProduct : Parcelable {
    var name: String?
    val sku: String?
    /** The store's product id (the paywall's name for the sku). */
    val productId: String? get() = sku
    val internalBundleId: String?
    val isSubscription: Boolean
    var isGoogleSubscription: Boolean
    val isNonConsumable: Boolean
    val isRenewable: Boolean
    var subscriptionStartDate: Date?
    var productPrice: String? = null
    /**
     * The numeric price defaults to 0.0 and takes part in equals through Double.compareTo.
     */
    var priceRaw = 0.0
    var currency: String
    var hasAllCid = false
    var orderPriority = 0
    val offerPosition: Int?
    val offerText: String?
    var subscriptionInfo: SubscriptionInfo? = null
    /**
     * Starts empty and is neither parcelled nor compared, so a product rebuilt from a parcel comes
     * back with an empty list.
     */
    var newspapers: List<CatalogIssue> =
        listOf()

    /** Issues dated up to this day may not be bought with this product; null when it has no such limit. */
    var restrictedUntil: Date? = null

    /** Titles the product's bundle gives; set by the payment flow. */
    var titlesCount = 0
    /**
     * True exactly when restrictedUntil is set, so there is no separate flag to keep in step.
     */
    val isRestricted: Boolean
        get() = restrictedUntil != null

    /** A subscription billed per day: the store's billing period of its base plan is one day. */
    val isDaily: Boolean
        get() = subscriptionInfo?.subscriptionOfferDetails?.firstOrNull()
            ?.pricingPhases?.pricingPhaseList?.lastOrNull()?.billingPeriod == "P1D"

    /**
     * Passes the first four values positionally and the two flags by name to the full constructor,
     * so every other field takes its default; it may then set subscriptionStartDate from
     * startDate.
     */
    constructor(
        name: String?,
        sku: String?,
        startDate: String?,
        internalBundleId: String?,
        isSubscription: Boolean,
        isNonConsumable: Boolean,
        isRenewable: Boolean
    ) : this(
        name,
        sku,
        internalBundleId,
        isSubscription,
        isNonConsumable = isNonConsumable,
        isRenewable = isRenewable
    ) {
        // Only subscriptions with a non-empty start string get a date; otherwise
        // subscriptionStartDate stays as the delegated call left it, which is null.
        if (isSubscription && !TextUtils.isEmpty(startDate)) {
            // A non-empty string whose result still equals the sentinel leaves the date null.
            val daysToSubtract = DateFormats.getDaysToSubtract(INVALID_DAYS_NUMBER, startDate)
            if (daysToSubtract != INVALID_DAYS_NUMBER) {
                // The start date lies the given number of days before today
                try {
                    val calendar = Calendar.getInstance()
                    // Moving DAY_OF_MONTH back rolls across month and year boundaries and keeps
                    // the current time of day. For example, a count of 3 yields the moment three
                    // calendar days before now, and a count of 0 gives now.
                    calendar.add(Calendar.DAY_OF_MONTH, -daysToSubtract)
                    subscriptionStartDate = calendar.time
                } catch (e: Exception) {
                    // Any exception is only logged; the product is still built, with no start
                    // date.
                    Logger.logd(e)
                }
            }
        }
    }

    constructor(
        name: String?,
        sku: String?,
        internalBundleId: String?,
        isSubscription: Boolean,
        isGoogleSubscription: Boolean = false,
        isNonConsumable: Boolean,
        isRenewable: Boolean,
        date: Date? = null,
        productPrice: String? = null,
        priceRaw: Double = 0.0,
        currency: String = "",
        hasAllCid: Boolean = false,
        orderPriority: Int = 0,
        offerPosition: Int? = null,
        offerText: String? = null
    ) {
        this.name = name
        this.sku = sku
        this.internalBundleId = internalBundleId
        this.isSubscription = isSubscription
        this.isGoogleSubscription = isGoogleSubscription
        this.isNonConsumable = isNonConsumable
        this.isRenewable = isRenewable
        subscriptionStartDate = date
        this.productPrice = productPrice
        this.priceRaw = priceRaw
        this.currency = currency
        this.hasAllCid = hasAllCid
        this.orderPriority = orderPriority
        this.offerPosition = offerPosition
        this.offerText = offerText
    }

    /**
     * Combines the same fields that equals compares, multiplying by 31 at each step, with null
     * adding 0, so equal products hash alike; subscriptionInfo, newspapers, restrictedUntil and
     * titlesCount are ignored by both.
     */
    override fun hashCode(): Int {
        var hash = name?.hashCode() ?: 0
        hash = hash * 31 + (sku?.hashCode() ?: 0)
        hash = hash * 31 + (internalBundleId?.hashCode() ?: 0)
        hash = hash * 31 + isSubscription.hashCode()
        hash = hash * 31 + isGoogleSubscription.hashCode()
        hash = hash * 31 + isNonConsumable.hashCode()
        hash = hash * 31 + isRenewable.hashCode()
        hash = hash * 31 + (subscriptionStartDate?.hashCode() ?: 0)
        hash = hash * 31 + (productPrice?.hashCode() ?: 0)
        hash = hash * 31 + priceRaw.hashCode()
        hash = hash * 31 + currency.hashCode()
        hash = hash * 31 + hasAllCid.hashCode()
        hash = hash * 31 + orderPriority
        hash = hash * 31 + (offerPosition?.hashCode() ?: 0)
        hash = hash * 31 + (offerText?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "IapProduct(name=$name, sku=$sku, internalBundleId=$internalBundleId, isSubscription=$isSubscription, " +
            "isGoogleSubscription=$isGoogleSubscription, isNonConsumable=$isNonConsumable, isRenewable=$isRenewable, " +
            "subscriptionStartDate=$subscriptionStartDate, productPrice=$productPrice, priceRaw=$priceRaw, " +
            "currency=$currency, hasAllCid=$hasAllCid, orderPriority=$orderPriority, offerPosition=$offerPosition, " +
            "offerText=$offerText)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IapProduct) return false
        if (name != other.name) return false
        if (sku != other.sku) return false
        if (internalBundleId != other.internalBundleId) return false
        if (isSubscription != other.isSubscription) return false
        if (isGoogleSubscription != other.isGoogleSubscription) return false
        if (isNonConsumable != other.isNonConsumable) return false
        if (isRenewable != other.isRenewable) return false
        if (subscriptionStartDate != other.subscriptionStartDate) return false
        if (productPrice != other.productPrice) return false
        // compareTo keeps this in line with Double.hashCode: NaN equals NaN, and 0.0 differs from
        // -0.0.
        if (priceRaw.compareTo(other.priceRaw) != 0) return false
        if (currency != other.currency) return false
        if (hasAllCid != other.hasAllCid) return false
        if (orderPriority != other.orderPriority) return false
        if (offerPosition != other.offerPosition) return false
        if (offerText != other.offerText) return false
        return true
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes here is the contract with createFromParcel; adding, removing or
     * reordering a write without the matching read shifts every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(sku)
        out.writeString(internalBundleId)
        // Booleans travel as the ints 1 or 0 and are read back as nonzero tests.
        out.writeInt(if (isSubscription) 1 else 0)
        out.writeInt(if (isGoogleSubscription) 1 else 0)
        out.writeInt(if (isNonConsumable) 1 else 0)
        out.writeInt(if (isRenewable) 1 else 0)
        out.writeSerializable(subscriptionStartDate)
        out.writeString(productPrice)
        out.writeDouble(priceRaw)
        out.writeString(currency)
        out.writeInt(if (hasAllCid) 1 else 0)
        out.writeInt(orderPriority)
        // offerPosition is nullable, so a presence int comes first and the value follows only when
        // that int is 1; the reader mirrors this.
        out.writeInt(if (offerPosition == null) 0 else 1)
        if (offerPosition != null) {
            out.writeInt(offerPosition)
        }
        out.writeString(offerText)
    }

    companion object {
        /**
         * Sentinel day count that is both passed to getDaysToSubtract and compared against its
         * result.
         */
        private const val INVALID_DAYS_NUMBER = -1
        @JvmField
        val CREATOR: Parcelable.Creator<IapProduct> = object : Parcelable.Creator<IapProduct> {
            override fun createFromParcel(parcel: Parcel): IapProduct {
                // Reads in exactly the write order and passes the values positionally to the full
                // constructor. currency is forced non-null because it is always written from a
                // non-null property.
                return IapProduct(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<IapProduct?> {
                return arrayOfNulls(size)
            }
        }
    }
}
