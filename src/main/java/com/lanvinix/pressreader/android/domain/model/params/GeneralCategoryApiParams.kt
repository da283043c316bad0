/*
 * Carries filter and paging values for a general category query. It turns them into a query-string
 * map and into a list of category ids, and it implements Parcelable by hand. Writing and reading
 * handle the fields in the same order, and the nullable categories and free values each use a 0/1
 * presence flag. offset and categories are var, so the caller can change the page or the filter on
 * the same instance.
 */
package com.lanvinix.pressreader.android.domain.model.params

import android.os.Parcel
import android.os.Parcelable

data class GeneralCategoryApiParams(
    val orderBy: String? = null,
    val has: String? = null,
    val supplement: Int = 0,
    val cre: Int = 0,
    val cids: List<String>? = null,
    var categories: Set<Long>? = null,
    val free: Int? = null,
    var offset: Int = 0,
    val limit: Int = 20
): Parcelable {

    /**
     * The has value is parsed as a Long and placed first, followed by the categories in set order.
     * For example, has "12" with categories {3, 4} gives [12, 3, 4], and a non-numeric has throws
     * NumberFormatException.
     */
    fun buildCategoryIds(): List<Long> {
        val lst = mutableListOf<Long>()

        if (has != null) {
            lst.add(has.toLong())
        }

        categories?.let {
            lst.addAll(it)
        }

        return lst.toList()
    }

    /**
     * A nullable parameter is left out of the map when it is null, while supplement, cre, offset
     * and limit are always present as decimal strings.
     */
    fun toQueryMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()

        if (orderBy != null) {
            map["orderBy"] = orderBy
        }

        if (has != null) {
            map["has"] = has
        }

        if (cids != null) {
            // The list goes under the singular key cid, joined with commas, so ["a", "b"] becomes
            // "a,b".
            map["cid"] = cids.joinToString(",")
        }

        if (free != null) {
            map["free"] = free.toString()
        }

        map["supplement"] = supplement.toString()
        map["cre"] = cre.toString()
        map["offset"] = offset.toString()
        map["limit"] = limit.toString()

        return map
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(orderBy)
            writeString(has)
            writeInt(supplement)
            writeInt(cre)
            // writeStringList also accepts a null list, and createStringArrayList reads that back
            // as null, so cids needs no presence flag.
            writeStringList(cids)
            if (categories == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The set is written as its size followed by each value. For example, {3, 4}
                // writes 1, 2, 3, 4.
                writeInt(categories!!.size)
                for (category in categories!!) {
                    writeLong(category)
                }
            }
            if (free == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(free)
            }
            writeInt(offset)
            writeInt(limit)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeneralCategoryApiParams> {
        override fun createFromParcel(parcel: Parcel): GeneralCategoryApiParams {
            val orderBy = parcel.readString()
            val has = parcel.readString()
            val supplement = parcel.readInt()
            val cre = parcel.readInt()
            val cids = parcel.createStringArrayList()
            // The categories are read ahead of the constructor call because rebuilding them needs
            // a loop. They must still come after cids to match the write order.
            val categories =
                if (parcel.readInt() == 0) null
                else {
                    val size = parcel.readInt()
                    val categories: MutableSet<Long> = mutableSetOf()
                    for (i in 0 until size) {
                        categories.add(parcel.readLong())
                    }
                    categories
                }

            // free, offset and limit are read inside the argument list in the order they are
            // written, so they follow categories exactly as writeToParcel placed them.
            return GeneralCategoryApiParams(
                orderBy = orderBy,
                has = has,
                supplement = supplement,
                cre = cre,
                cids = cids,
                categories = categories,
                free = if (parcel.readInt() == 0) null else parcel.readInt(),
                offset = parcel.readInt(),
                limit = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GeneralCategoryApiParams?> {
            return arrayOfNulls(size)
        }
    }
}
