/*
 * Describes one newspaper's entry within a bundle: its cid, name, scale, publish and archive
 * state, date, weekday and frequency. It is parcelled as part of Bundle and can be cloned.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import app.access.PublicationPeriod
import android.os.Parcel
import android.os.Parcelable
import catalog.BaseEntity
import java.util.Date

class NewspaperBundleInfo : BaseEntity(), Parcelable, Cloneable {
    var cid: String? = null
    var name: String? = null
    var scale: Float = 0.toFloat()
    var published: Boolean = false
    var archived: Boolean = false
    var date: Date? = null
    var day: WeekDay? = null
    var frequency: PublicationPeriod? = null

    enum class WeekDay {
        Empty,
        Sunday,
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        AllDays
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone copies fields shallowly, so the clone shares the same Date instance.
        return super.clone()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cid)
        parcel.writeString(name)
        parcel.writeFloat(scale)
        parcel.writeByte((if (published) 1 else 0).toByte())
        parcel.writeByte((if (archived) 1 else 0).toByte())
        // date and day are force-unwrapped, so parcelling throws when either is null.
        parcel.writeLong(date!!.time)
        parcel.writeInt(day!!.ordinal)
        // -1 encodes a null frequency.
        parcel.writeInt(if (frequency != null) frequency!!.ordinal else -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewspaperBundleInfo> {
        override fun createFromParcel(parcel: Parcel): NewspaperBundleInfo {
            val info = NewspaperBundleInfo()
            // A null cid or name comes back as an empty string.
            info.cid = parcel.readString() ?: ""
            info.name = parcel.readString() ?: ""
            info.scale = parcel.readFloat()
            info.published = parcel.readByte() != 0.toByte()
            info.archived = parcel.readByte() != 0.toByte()
            info.date = Date(parcel.readLong())
            // Unlike frequency, day has no range check, so a bad index throws.
            info.day = WeekDay.values()[parcel.readInt()]
            val freqIndex = parcel.readInt()
            // Out-of-range indexes, including -1, become null, so adding or removing
            // PublicationPeriod values does not crash reads.
            info.frequency = if (freqIndex < 0 || freqIndex >= PublicationPeriod.values().size)
                null
            else
                PublicationPeriod.values()[freqIndex]
            return info
        }

        override fun newArray(size: Int): Array<NewspaperBundleInfo?> {
            return arrayOfNulls(size)
        }
    }
}
