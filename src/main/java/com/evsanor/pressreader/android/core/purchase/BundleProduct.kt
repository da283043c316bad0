package com.evsanor.pressreader.android.core.purchase

import android.os.Parcel
import android.os.Parcelable

/**
 * A bundle the server sells (a subscription or a pack of issues): its id and name, how it is sold,
 * its formatted price and the period it covers.
 */
data class BundleProduct @JvmOverloads constructor(
    val id: Int,
    val name: String?,
    val isSubscription: Boolean,
    val nonConsumable: Boolean,
    val isRenewable: Boolean,
    val price: String?,
    val period: Period,
    /** Offered only where the catalog lists it explicitly. */
    val isExplicit: Boolean = false
) : Parcelable {

    /**
     * What the bundle covers: [issueDateTo] units of [typeName] ("days", "months", ...), as the
     * catalog's issue-date-to and issue-date-to-type attributes give them.
     */
    data class Period(val issueDateTo: Int, val typeName: String?) {
        enum class Type { Days, Weeks, Months, Years, Issues, Unknown }

        val type: Type
            get() = Type.values().firstOrNull { it.name.equals(typeName, ignoreCase = true) } ?: Type.Unknown
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeBooleanArray(booleanArrayOf(isSubscription, nonConsumable, isRenewable, isExplicit))
        dest.writeString(price)
        dest.writeInt(period.issueDateTo)
        dest.writeString(period.typeName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BundleProduct> = object : Parcelable.Creator<BundleProduct> {
            override fun createFromParcel(source: Parcel): BundleProduct {
                val id = source.readInt()
                val name = source.readString()
                val flags = BooleanArray(4).also { source.readBooleanArray(it) }
                val price = source.readString()
                val date = source.readInt()
                return BundleProduct(id, name, flags[0], flags[1], flags[2], price, Period(date, source.readString()), flags[3])
            }

            override fun newArray(size: Int): Array<BundleProduct?> = arrayOfNulls(size)
        }
    }
}
