/*
 * Represents each destination a deep link can resolve to as one subclass of a sealed Parcelable
 * type, so a parsed link can travel inside a Bundle or Intent and be rebuilt later. Each subclass
 * writes its fields in writeToParcel and reads them back in its CREATOR. Both sides must keep the
 * same order, because a Parcel holds no field names and one mismatch shifts every later value.
 * Booleans travel as ints 1 or 0, and subclasses with no fields write one placeholder int that is
 * read back and dropped. requiresLogin lives only on the base class and is never written to a
 * parcel.
 */
package com.evsanor.pressreader.android.deeplinking

import android.os.Parcel
import android.os.Parcelable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * requiresLogin is set by each subclass's constructor call: PublicationsList and BookDetails pass
 * true, BooksList and MyPublications pass their own argument, and the rest pass false. Since it is
 * not parcelled, after unparcelling its value comes from whichever constructor or instance the
 * CREATOR returns.
 */
sealed class DeepLinkItem(val requiresLogin: Boolean = false) : Parcelable {

    internal data class IapPurchase(val productId: String?) : DeepLinkItem(false) {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null productId is written as a null string and comes back as null.
            parcel.writeString(productId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android's
         * Parcelable reading looks up; most subclasses below repeat this pattern.
         */
        companion object CREATOR : Parcelable.Creator<IapPurchase> {
            override fun createFromParcel(parcel: Parcel): IapPurchase {
                return IapPurchase(parcel.readString())
            }

            override fun newArray(size: Int): Array<IapPurchase?> {
                // Follows the Parcelable.Creator contract of an array of the requested size
                // holding only nulls, for example size 3 gives [null, null, null].
                return Array(size) { null }
            }
        }
    }

    /**
     * mode is non-null and defaults to "TopNews", which lets createFromParcel apply !! to it; the
     * other three fields keep their defaults only when built in code, never from a parcel.
     */
    internal data class Newsfeed(
        val mode: String = "TopNews",
        val articleId: String? = null,
        val bookmarkId: String? = null,
        val fromWidget: Boolean = false
        ) : DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(mode)
            parcel.writeString(articleId)
            parcel.writeString(bookmarkId)
            // fromWidget goes out as 1 or 0 and is read back as true for any non-zero int.
            parcel.writeInt(if (fromWidget) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Newsfeed> {
            override fun createFromParcel(parcel: Parcel): Newsfeed {
                // Reads must follow the write order mode, articleId, bookmarkId, fromWidget; the
                // !! throws a NullPointerException if a null string sits where mode was expected.
                return Newsfeed(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Newsfeed?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * Five optional filter strings, a reload flag and an ordered list of filter names, all
     * defaulting to empty or null so callers can set only the ones a link supplies.
     */
    internal data class PublicationsCatalog(
        val country: String? = null,
        val region: String? = null,
        val type: String? = null,
        val language: String? = null,
        val category: String? = null,
        val reloadCatalog: Boolean = false,
        val filterSequence: List<String> = emptyList()
    ) : DeepLinkItem(false) {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(country)
            parcel.writeString(region)
            parcel.writeString(type)
            parcel.writeString(language)
            parcel.writeString(category)
            parcel.writeInt(if (reloadCatalog) 1 else 0)
            // writeStringList stores the size and then each string, so an empty filterSequence
            // round-trips as an empty ArrayList and the !! on createStringArrayList does not fire
            // for it.
            parcel.writeStringList(filterSequence)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PublicationsCatalog> {
            override fun createFromParcel(parcel: Parcel): PublicationsCatalog {
                // Arguments are read positionally in the exact write order: the five strings, then
                // the reload int, then the list.
                return PublicationsCatalog(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<PublicationsCatalog?> {
                return Array(size) { null }
            }
        }
    }

    internal data class WebPage(val url: String?) : DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null url is written as a null string and read back as null.
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WebPage> {
            override fun createFromParcel(parcel: Parcel): WebPage {
                return WebPage(parcel.readString())
            }

            override fun newArray(size: Int): Array<WebPage?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * The filter is nested with writeParcelable, so NewspaperFilter must itself be Parcelable for
     * this to compile.
     */
    internal data class PublicationsList(val newspaperFilter: NewspaperFilter) : DeepLinkItem(true) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(newspaperFilter, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PublicationsList> {
            override fun createFromParcel(parcel: Parcel): PublicationsList {
                // readParcelable needs a class loader to create the nested object; the one that
                // loaded PublicationsList is passed, and the !! throws if the parcel held null
                // there.
                return PublicationsList(parcel.readParcelable(PublicationsList::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<PublicationsList?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * Not a data class and equals is not overridden, so two BooksList values are equal only when
     * they are the same instance.
     */
    internal class BooksList(requiresLogin: Boolean) : DeepLinkItem(requiresLogin) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // There are no fields to store; a placeholder 1 is written, which createFromParcel
            // reads and discards.
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * Shared instance with requiresLogin true; createFromParcel always returns it, so
             * every unparcelled BooksList is this object with requiresLogin true.
             */
            internal val DEFAULT = BooksList(true)

            @JvmField
            val CREATOR = object : Parcelable.Creator<BooksList> {
                override fun createFromParcel(parcel: Parcel): BooksList {
                    parcel.readInt()
                    return DEFAULT
                }

                override fun newArray(size: Int): Array<BooksList?> {
                    return Array(size) { null }
                }
            }
        }
    }

    internal data class StartTrial(val trialPath: String?) : DeepLinkItem(false) {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null trialPath is written as a null string and restored as null.
            parcel.writeString(trialPath)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<StartTrial> {
            override fun createFromParcel(parcel: Parcel): StartTrial {
                return StartTrial(parcel.readString())
            }

            override fun newArray(size: Int): Array<StartTrial?> {
                return Array(size) { null }
            }
        }
    }

    internal class MyPublications(requiresLogin: Boolean) : DeepLinkItem(requiresLogin) {

        /**
         * The no-argument form builds an item with requiresLogin false.
         */
        constructor() : this(false)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MyPublications> {
            override fun createFromParcel(parcel: Parcel): MyPublications {
                // The placeholder int is consumed and a fresh instance from the no-argument
                // constructor is returned, so requiresLogin comes back false whatever it was
                // before parcelling.
                parcel.readInt()
                return MyPublications()
            }

            override fun newArray(size: Int): Array<MyPublications?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * A plain class whose hand-written toString, equals and hashCode cover all four fields, so
     * instances with equal values compare equal much as a data class would.
     */
    internal class MyLibrary(
        val cid: String? = null,
        val forceDownload: Boolean = false,
        val reloadCatalog: Boolean = false,
        val date: String? = null,
        ) : DeepLinkItem(false) {
        /**
         * The write order cid, date, forceDownload, reloadCatalog differs from the constructor
         * order; createFromParcel reads in this write order and rearranges the values afterwards.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cid)
            parcel.writeString(date)
            parcel.writeInt(if (forceDownload) 1 else 0)
            parcel.writeInt(if (reloadCatalog) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "MyLibrary(cid=$cid, date=$date, forceDownload=$forceDownload, reloadCatalog=$reloadCatalog)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MyLibrary) return false
            return cid == other.cid && date == other.date &&
                forceDownload == other.forceDownload && reloadCatalog == other.reloadCatalog
        }

        /**
         * Combines the fields with the factor 31, counting null strings as 0. Example: cid and
         * date null, both flags false gives 0, then 0, then 0*31+1237=1237, then
         * 1237*31+1237=39584, since false hashes to 1237 on the JVM.
         */
        override fun hashCode(): Int {
            var result = cid?.hashCode() ?: 0
            result = result * 31 + (date?.hashCode() ?: 0)
            result = result * 31 + forceDownload.hashCode()
            result = result * 31 + reloadCatalog.hashCode()
            return result
        }

        companion object CREATOR : Parcelable.Creator<MyLibrary> {
            override fun createFromParcel(parcel: Parcel): MyLibrary {
                val cid = parcel.readString()
                val date = parcel.readString()
                val forceDownload = parcel.readInt() != 0
                val reloadCatalog = parcel.readInt() != 0
                // Values are passed positionally in constructor order (cid, forceDownload,
                // reloadCatalog, date), not in the order they were read.
                return MyLibrary(cid, forceDownload, reloadCatalog, date)
            }

            override fun newArray(size: Int): Array<MyLibrary?> {
                return Array(size) { null }
            }
        }

    }

    /**
     * isNewUser is the first constructor parameter but the last value in the parcel, after the
     * five strings.
     */
    internal class Authorization(
        val isNewUser: Boolean,
        val username: String?,
        val password: String?,
        val server: String?,
        val signInProvider: String?,
        val authKey: String?
    ) : DeepLinkItem(false) {
        /**
         * The parcel layout is username, password, server, signInProvider, authKey, then isNewUser
         * as 1 or 0; createFromParcel reads in the same sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(username)
            parcel.writeString(password)
            parcel.writeString(server)
            parcel.writeString(signInProvider)
            parcel.writeString(authKey)
            parcel.writeInt(if (isNewUser) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Authorization(username=$username, password=$password, server=$server, " +
                "signInProvider=$signInProvider, authKey=$authKey, isNewUser=$isNewUser)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Authorization) return false
            // Equality covers all six fields, matching the fields combined in hashCode so equal
            // instances hash alike.
            return username == other.username && password == other.password && server == other.server &&
                signInProvider == other.signInProvider && authKey == other.authKey && isNewUser == other.isNewUser
        }

        override fun hashCode(): Int {
            var result = username?.hashCode() ?: 0
            result = result * 31 + (password?.hashCode() ?: 0)
            result = result * 31 + (server?.hashCode() ?: 0)
            result = result * 31 + (signInProvider?.hashCode() ?: 0)
            result = result * 31 + (authKey?.hashCode() ?: 0)
            result = result * 31 + isNewUser.hashCode()
            return result
        }

        companion object CREATOR : Parcelable.Creator<Authorization> {
            override fun createFromParcel(parcel: Parcel): Authorization {
                val username = parcel.readString()
                val password = parcel.readString()
                val server = parcel.readString()
                val signInProvider = parcel.readString()
                val authKey = parcel.readString()
                val isNewUser = parcel.readInt() != 0
                // Rearranges the read values into constructor order, moving isNewUser to the
                // front.
                return Authorization(isNewUser, username, password, server, signInProvider, authKey)
            }

            override fun newArray(size: Int): Array<Authorization?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * initialQuery is non-null, and the matching read applies !!, which throws if a null string is
     * found.
     */
    internal data class Search(val initialQuery: String) : DeepLinkItem(false) {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(initialQuery)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Search> {
            override fun createFromParcel(parcel: Parcel): Search {
                return Search(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Search?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * The id is a primitive Long written with writeLong and read with readLong, so there is no
     * null case to handle.
     */
    internal data class Reader(val myLibraryItemId: Long): DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(myLibraryItemId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Reader> {
            override fun createFromParcel(parcel: Parcel): Reader {
                return Reader(parcel.readLong())
            }

            override fun newArray(size: Int): Array<Reader?> {
                return Array(size) { null }
            }
        }
    }

    internal data class CampaignLanding(val campaignId: String?): DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null campaignId round-trips as null.
            parcel.writeString(campaignId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CampaignLanding> {
            override fun createFromParcel(parcel: Parcel): CampaignLanding {
                return CampaignLanding(parcel.readString())
            }

            override fun newArray(size: Int): Array<CampaignLanding?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * Three optional strings, written and read back in declaration order: cid, bookmarkId,
     * campaignId.
     */
    internal data class Gift(
        val cid: String?,
        val bookmarkId: String?,
        val campaignId: String?,
    ) : DeepLinkItem(false) {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cid)
            parcel.writeString(bookmarkId)
            parcel.writeString(campaignId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Gift> {
            override fun createFromParcel(parcel: Parcel): Gift {
                return Gift(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Gift?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * Same parcel layout and equality rules as MyLibrary, but date is non-null and no parameter
     * has a default.
     */
    internal class NewOrder(
        val cid: String?,
        val forceDownload: Boolean,
        val reloadCatalog: Boolean,
        val date: String,
    ) : DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cid)
            parcel.writeString(date)
            parcel.writeInt(if (forceDownload) 1 else 0)
            parcel.writeInt(if (reloadCatalog) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "NewOrder(cid=$cid, date=$date, forceDownload=$forceDownload, reloadCatalog=$reloadCatalog)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NewOrder) return false
            return cid == other.cid && date == other.date &&
                forceDownload == other.forceDownload && reloadCatalog == other.reloadCatalog
        }

        override fun hashCode(): Int {
            var result = cid?.hashCode() ?: 0
            // date is non-null, so it is hashed directly without the null fallback used for cid.
            result = result * 31 + date.hashCode()
            result = result * 31 + forceDownload.hashCode()
            result = result * 31 + reloadCatalog.hashCode()
            return result
        }

        companion object CREATOR : Parcelable.Creator<NewOrder> {
            override fun createFromParcel(parcel: Parcel): NewOrder {
                val cid = parcel.readString()
                val date = parcel.readString()
                val forceDownload = parcel.readInt() != 0
                val reloadCatalog = parcel.readInt() != 0
                // The !! turns a null date in the parcel into a NullPointerException before the
                // constructor runs.
                return NewOrder(cid, forceDownload, reloadCatalog, date!!)
            }

            override fun newArray(size: Int): Array<NewOrder?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * One of the two subclasses built with requiresLogin true; bookId is non-null and the read
     * side applies !! to it.
     */
    internal data class BookDetails(val bookId: String) : DeepLinkItem(true) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(bookId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BookDetails> {
            override fun createFromParcel(parcel: Parcel): BookDetails {
                return BookDetails(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<BookDetails?> {
                return Array(size) { null }
            }
        }

    }

    internal data class PublicationsWithDocument(val documentId: String) : DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // documentId is non-null, so createFromParcel applies !! to the string it reads back.
            parcel.writeString(documentId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PublicationsWithDocument> {
            override fun createFromParcel(parcel: Parcel): PublicationsWithDocument {
                return PublicationsWithDocument(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PublicationsWithDocument?> {
                return Array(size) { null }
            }
        }
    }

    internal data class ArticleDetails(val articleId: String) : DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // articleId is non-null; a null in the parcel makes createFromParcel throw at the !!.
            parcel.writeString(articleId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ArticleDetails> {
            override fun createFromParcel(parcel: Parcel): ArticleDetails {
                return ArticleDetails(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ArticleDetails?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * Carries no data; a placeholder 1 is written and read back only to keep the parcel
     * consistent.
     */
    internal class FindHotspot: DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Every FindHotspot equals every other, regardless of instance.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is FindHotspot
        }

        override fun hashCode(): Int {
            // A fixed constant, so all instances share one hash code, as equals treats them all as
            // equal.
            return 437155539
        }

        override fun toString(): String {
            return "FindHotspot"
        }

        companion object {
            /**
             * Shared instance that createFromParcel returns instead of allocating a new one.
             */
            internal val DEFAULT = FindHotspot()

            @JvmField
            val CREATOR = object : Parcelable.Creator<FindHotspot> {
                override fun createFromParcel(parcel: Parcel): FindHotspot {
                    parcel.readInt()
                    return DEFAULT
                }

                override fun newArray(size: Int): Array<FindHotspot?> {
                    return Array(size) { null }
                }
            }
        }
    }

    /**
     * A search string and two corner coordinates, all kept as nullable strings with no numeric
     * parsing here.
     */
    internal data class CyveVan(
        val search: String?,
        val northLatitude: String?,
        val northLongitude: String?,
        val southLatitude: String?,
        val southLongitude: String?,
    ) : DeepLinkItem(false) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(search)
            parcel.writeString(northLatitude)
            parcel.writeString(northLongitude)
            parcel.writeString(southLatitude)
            parcel.writeString(southLongitude)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CyveVan> {
            override fun createFromParcel(parcel: Parcel): CyveVan {
                // Reads positionally in write order: search, northLatitude, northLongitude,
                // southLatitude, southLongitude.
                return CyveVan(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<CyveVan?> {
                return Array(size) { null }
            }
        }
    }

    internal data class HotSpot(
        val radiantAccessToken: String?
    ) : DeepLinkItem(false) {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null token is written as a null string and comes back as null.
            parcel.writeString(radiantAccessToken)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<HotSpot> {
            override fun createFromParcel(parcel: Parcel): HotSpot {
                return HotSpot(parcel.readString())
            }

            override fun newArray(size: Int): Array<HotSpot?> {
                return Array(size) { null }
            }
        }
    }
}
