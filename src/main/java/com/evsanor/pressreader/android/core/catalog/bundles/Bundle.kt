/*
 * Models a catalog bundle and the newspapers it covers, listed in newspaperInfos. An entry whose
 * cid is "all" stands for every newspaper. cids, includesAllNewspapers and containsAny answer
 * questions from that list. writeToParcel and createFromParcel must handle fields in exactly the
 * same order. serviceId, allIncluded, category and tags are not written to the parcel, so a
 * parcelled copy comes back with their defaults.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import android.os.Parcelable
import catalog.BaseEntity
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.util.ArrayList
import java.util.Date

class Bundle() : BaseEntity(), Parcelable {
    var bundleId: Long = 0
    var serviceId: Long = 0
    var allIncluded: Boolean = false
    /**
     * "0" is also the fallback when the parcel returns a null groupId.
     */
    var groupId: String = "0"
    var label: String? = null
    var name: String? = null
    var description: String? = null
    /**
     * A null count is parcelled as 0, so it comes back as 0 rather than null.
     */
    var count: Int? = null
    var imageUrl: String? = null
    var active: Boolean = false
    var trial: Boolean = false
    var free: Boolean = false
    var hidden: Boolean = false
    var priority: Int = 0
    var promoted: Boolean = false
    var expiryDate: Date? = null
    var category: BundleCategory? = null
    var type = BundleType.Undefined
    var sortOrder = 0
    var slug: String? = null
    var subtitle: String? = null
    var ownerId: String? = null
    var coverUrl: String? = null
    var flagged: Boolean? = null

    val tags = ArrayList<CatalogIssue>()
    val keywords = ArrayList<String>()
    val newspaperInfos = ArrayList<NewspaperBundleInfo>()

    enum class BundleType {
        Undefined,
        PrepaidIssueDates,
        PrepaidIssues,
        PrepaidIssueDateList
    }

    enum class BundleCategory(val value: Int) {
        All(0), Newspaper(1), Magazine(2), Undefined(-1)
    }

    /**
     * Builds a new list on every read. For example, cids "all", "a1" and "b2" give ["a1", "b2"].
     * Null cids are kept.
     */
    val cids: ArrayList<String?>
        get() {
            val cids = ArrayList<String?>()
            for (n in newspaperInfos) {
                if (n.cid != "all") {
                    cids.add(n.cid)
                }
            }

            return cids
        }

    /**
     * True when the flag is set or when any entry is the "all" wildcard.
     */
    fun includesAllNewspapers(): Boolean {
        if (allIncluded) {
            return true
        }

        for (n in newspaperInfos) {
            if (n.cid == "all") {
                return true
            }
        }

        return false
    }

    /**
     * Any "all" entry returns true whatever the arguments are. Otherwise the result is true when
     * some entry's cid is among the arguments. With no arguments and no wildcard entry, the result
     * is false.
     */
    fun containsAny(vararg cid: String): Boolean {
        for (n in newspaperInfos) {
            if (n.cid == "all") {
                return true
            }
        }

        for (n in newspaperInfos) {
            if (cid.contains(n.cid)) {
                return true
            }
        }

        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(bundleId)
        parcel.writeString(groupId)
        parcel.writeString(label)
        // The ordinal is read back by index, so reordering BundleType breaks parcels that have
        // already been written.
        parcel.writeInt(type.ordinal)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(count ?: 0)
        parcel.writeString(imageUrl)
        parcel.writeByte((if (active) 1 else 0).toByte())
        parcel.writeByte((if (trial) 1 else 0).toByte())
        parcel.writeByte((if (free) 1 else 0).toByte())
        parcel.writeByte((if (hidden) 1 else 0).toByte())
        parcel.writeInt(sortOrder)
        parcel.writeString(slug)
        parcel.writeString(subtitle)
        // writeValue keeps a null flagged as null, which a plain byte could not do.
        parcel.writeValue(flagged)
        parcel.writeByte((if (promoted) 1 else 0).toByte())
        parcel.writeInt(priority)
        // -1 marks a missing expiry date, and createFromParcel turns it back into null.
        parcel.writeLong(expiryDate?.time ?: -1)
        parcel.writeString(coverUrl)
        parcel.writeString(ownerId)
        parcel.writeStringList(keywords)
        // Each NewspaperBundleInfo needs date and day to be non-null, or writing it throws.
        parcel.writeTypedList(newspaperInfos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bundle> {
        override fun createFromParcel(parcel: Parcel): Bundle {
            // Reads must follow writeToParcel's order one-for-one, or every later field is
            // shifted.
            val bundle = Bundle()
            bundle.bundleId = parcel.readLong()
            bundle.groupId = parcel.readString() ?: "0"
            bundle.label = parcel.readString()
            bundle.type = BundleType.values()[parcel.readInt()]
            bundle.name = parcel.readString()
            bundle.description = parcel.readString()
            bundle.count = parcel.readInt()
            bundle.imageUrl = parcel.readString()
            bundle.active = parcel.readByte() != 0.toByte()
            bundle.trial = parcel.readByte() != 0.toByte()
            bundle.free = parcel.readByte() != 0.toByte()
            bundle.hidden = parcel.readByte() != 0.toByte()
            bundle.sortOrder = parcel.readInt()
            bundle.slug = parcel.readString()
            bundle.subtitle = parcel.readString()
            bundle.flagged = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            bundle.promoted = parcel.readByte() != 0.toByte()
            bundle.priority = parcel.readInt()
            val time = parcel.readLong()
            bundle.expiryDate = if (time == -1L) null else Date(time)
            bundle.coverUrl = parcel.readString()
            bundle.ownerId = parcel.readString()
            parcel.readStringList(bundle.keywords)
            parcel.readTypedList(bundle.newspaperInfos, NewspaperBundleInfo.CREATOR)
            return bundle
        }

        override fun newArray(size: Int): Array<Bundle?> {
            return arrayOfNulls(size)
        }
    }

}
