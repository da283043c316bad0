/*
 * Holds paging and filter values for a books category request and implements Parcelable by hand.
 * writeToParcel and createFromParcel must handle the fields in the same order. The nullable
 * categoryId is sent as a 0/1 presence flag followed by the value when present.
 */
package com.lanvinix.pressreader.android.domain.model.params

import android.os.Parcel
import android.os.Parcelable

data class BooksCategoryApiParams(
    var continuationToken: String? = null,
    val type: CategoryType = CategoryType.ALL,
    val categoryId: Int? = null,
    val language: String? = null,
    val limit: Int = 20
) : Parcelable {

    enum class CategoryType {
        FEATURED,
        NEWS_RELEASES,
        JUST_ADDED,
        ALL
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(continuationToken)
            // The enum travels as its name and is restored with valueOf, so renaming a constant
            // breaks reading a parcel that was written before the rename.
            writeString(type.name)
                // For example, categoryId 7 writes 1 and then 7, while null writes only 0.
                if (categoryId == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(categoryId)
                }
            writeString(language)
            writeInt(limit)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BooksCategoryApiParams> {
        override fun createFromParcel(parcel: Parcel): BooksCategoryApiParams {
            // Named arguments are evaluated in written order, so the reads mirror the write order
            // exactly. The categoryId argument reads the flag first and then reads the value only
            // when the flag is 1.
            return BooksCategoryApiParams(
                continuationToken = parcel.readString(),
                type = CategoryType.valueOf(parcel.readString()!!),
                categoryId = if (parcel.readInt() == 0) null else parcel.readInt(),
                language = parcel.readString(),
                limit = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BooksCategoryApiParams?> {
            return arrayOfNulls(size)
        }
    }
}
