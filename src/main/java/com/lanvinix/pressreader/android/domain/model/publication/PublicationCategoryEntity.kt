/*
 * Pairs an optional title with a category type so both can travel through an Android Parcel.
 * writeToParcel writes the title first and then the type as a nested parcelable. CREATOR reads
 * them back in the same order.
 */
package com.lanvinix.pressreader.android.domain.model.publication

import android.os.Parcel
import android.os.Parcelable

data class PublicationCategoryEntity(val title: String?, val type: PublicationCategoryType): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeParcelable(type, flags)
    }

    class EntityCreator: Parcelable.Creator<PublicationCategoryEntity> {
        override fun createFromParcel(parcel: Parcel): PublicationCategoryEntity {
            // The type is required, so if the parcel holds a null type the !! throws instead of
            // building an entity without a type.
            return PublicationCategoryEntity(
                title = parcel.readString(),
                type = parcel.readParcelable(PublicationCategoryEntity::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<PublicationCategoryEntity?> =
            Array(size) { null }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublicationCategoryEntity> = EntityCreator()
    }
}
