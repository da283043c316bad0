/*
 * Defines the kinds of publication category as a sealed family, where each kind writes itself to
 * an Android Parcel and is rebuilt by its own CREATOR. Most kinds hold a GeneralCategoryApiParams
 * filter object, written as a nested parcelable. BooksCategory holds BooksCategoryApiParams,
 * written inline. CategoryButtons writes only a marker int. A Parcel stores no field names, so
 * each creator must read the same fields in the same order they were written.
 */
package com.lanvinix.pressreader.android.domain.model.publication

import android.os.Parcel
import android.os.Parcelable
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams

/**
 * The base declares no CREATOR. writeParcelable records the concrete subclass name, and on read
 * that name leads to the subclass's own static CREATOR.
 */
sealed class PublicationCategoryType: Parcelable {

    /**
     * With the defaults (id 0, no slug, fresh default filters), GeneralCategory() can be built
     * with no arguments.
     */
    data class GeneralCategory(
        val id: Long = 0L,
        val slug: String? = null,
        val filters: GeneralCategoryApiParams = GeneralCategoryApiParams()
    ): PublicationCategoryType() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
            out.writeString(slug)
            out.writeParcelable(filters, flags)
        }

        class GeneralCategoryCreator: Parcelable.Creator<GeneralCategory> {
            override fun createFromParcel(parcel: Parcel): GeneralCategory {
                // Fields are read in write order: id, slug, filters. Filters are required, so a
                // null nested parcelable makes the !! throw.
                return GeneralCategory(
                    id = parcel.readLong(),
                    slug = parcel.readString(),
                    filters = parcel.readParcelable(GeneralCategory::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<GeneralCategory?> =
                Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GeneralCategory> = GeneralCategoryCreator()
        }
    }

    /**
     * Has the same parcel layout as NorviRenCategory and RecommendedCategory: one nested filters
     * parcelable and nothing else.
     */
    data class FavoriteCategory(
        val filters: GeneralCategoryApiParams
    ) : PublicationCategoryType() {
        constructor() : this(GeneralCategoryApiParams())

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(filters, flags)
        }

        class FavoriteCategoryCreator : Parcelable.Creator<FavoriteCategory> {
            override fun createFromParcel(parcel: Parcel): FavoriteCategory {
                return FavoriteCategory(filters = parcel.readParcelable(FavoriteCategory::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<FavoriteCategory?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FavoriteCategory> = FavoriteCategoryCreator()
        }
    }

    /**
     * These kinds share one layout, but the generated data-class equals also checks the class, so
     * instances of different kinds never compare equal.
     */
    data class NorviRenCategory(
        val filters: GeneralCategoryApiParams
    ) : PublicationCategoryType() {
        constructor() : this(GeneralCategoryApiParams())

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(filters, flags)
        }

        class NorviRenCategoryCreator : Parcelable.Creator<NorviRenCategory> {
            override fun createFromParcel(parcel: Parcel): NorviRenCategory =
                NorviRenCategory(filters = parcel.readParcelable(NorviRenCategory::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<NorviRenCategory?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NorviRenCategory> = NorviRenCategoryCreator()
        }
    }

    data class RecommendedCategory(
        val filters: GeneralCategoryApiParams
    ) : PublicationCategoryType() {
        constructor() : this(GeneralCategoryApiParams())

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(filters, flags)
        }

        class RecommendedCategoryCreator : Parcelable.Creator<RecommendedCategory> {
            override fun createFromParcel(parcel: Parcel): RecommendedCategory {
                return RecommendedCategory(filters = parcel.readParcelable(RecommendedCategory::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<RecommendedCategory?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RecommendedCategory> = RecommendedCategoryCreator()
        }
    }

    /**
     * This is a plain class, not a data class, so two instances with matching params are equal
     * under == only if they are the same object.
     */
    class BooksCategory(val apiParams: BooksCategoryApiParams): PublicationCategoryType() {
        constructor() : this(BooksCategoryApiParams())

        override fun describeContents(): Int = 0

        // The params are written inline, not as a nested parcelable.
        override fun writeToParcel(out: Parcel, flags: Int) {
            apiParams.writeToParcel(out, flags)
        }

        class BooksCategoryCreator: Parcelable.Creator<BooksCategory> {
            /**
             * Reads directly through BooksCategoryApiParams.CREATOR because the params were
             * written inline with no class-name header. readParcelable here would expect that
             * header and misread the stream.
             */
            override fun createFromParcel(parcel: Parcel): BooksCategory =
                BooksCategory(apiParams = BooksCategoryApiParams.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<BooksCategory?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BooksCategory> = BooksCategoryCreator()

            /**
             * Sets only the given type and leaves every other BooksCategoryApiParams constructor
             * parameter at its default.
             */
            fun create(type: BooksCategoryApiParams.CategoryType): BooksCategory {
                return BooksCategory(BooksCategoryApiParams(type = type))
            }
        }
    }

    data object CategoryButtons : PublicationCategoryType() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes a single marker int. The creator reads and discards it, which keeps any reads
            // that follow in the same parcel aligned.
            out.writeInt(1)
        }

        class CategoryButtonsCreator : Parcelable.Creator<CategoryButtons> {
            override fun createFromParcel(parcel: Parcel): CategoryButtons {
                parcel.readInt()
                // Always returns the one shared object, so identity survives a parcel round trip.
                return CategoryButtons
            }

            override fun newArray(size: Int): Array<CategoryButtons?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CategoryButtons> = CategoryButtonsCreator()
    }
}
