package com.evsanor.pressreader.android.mylibrary

import android.os.Parcel
import android.os.Parcelable
import app.access.PublicationPeriod
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.util.Date

/**
 * Names one issue to open, order or download: the publication cid and issue date, the service it
 * comes from, and optionally the article or page to open it at.
 */
class NewspaperInfo() : Parcelable {
    @JvmField var cid: String? = null
    @JvmField var issueDate: Date? = null
    @JvmField var serviceName: String? = null
    /** The issue's edition when the publication has several. */
    @JvmField var edition: String? = null
    @JvmField var title: String? = null
    @JvmField var type: CatalogIssue.ItemType? = null
    @JvmField var schedule: PublicationPeriod? = null
    /** The issue's own id (a page set or document id), when the issue is not a catalog one. */
    @JvmField var id: String? = null
    /** The publication part of an issue key, used when the cid isn't known. */
    @JvmField var newspaperId: String? = null
    @JvmField var articleId: String? = null
    /** The page to open the issue at; 0 for the first page. */
    @JvmField var pageNumber: Int = 0

    override fun equals(other: Any?): Boolean =
        other is NewspaperInfo && cid == other.cid && issueDate == other.issueDate && serviceName == other.serviceName && edition == other.edition &&
            newspaperId == other.newspaperId && articleId == other.articleId && pageNumber == other.pageNumber && id == other.id

    override fun hashCode(): Int = listOf(cid, issueDate, serviceName, edition, newspaperId, articleId, pageNumber, id).hashCode()

    override fun toString(): String = "NewspaperInfo(cid=$cid, issueDate=$issueDate, serviceName=$serviceName)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cid)
        dest.writeLong(issueDate?.time ?: Long.MIN_VALUE)
        dest.writeString(serviceName)
        dest.writeString(edition)
        dest.writeString(title)
        dest.writeString(type?.name)
        dest.writeString(schedule?.name)
        dest.writeString(id)
        dest.writeString(newspaperId)
        dest.writeString(articleId)
        dest.writeInt(pageNumber)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(cid: String?, issueDate: Date? = null): NewspaperInfo = NewspaperInfo().apply {
            this.cid = cid
            this.issueDate = issueDate
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NewspaperInfo> = object : Parcelable.Creator<NewspaperInfo> {
            override fun createFromParcel(source: Parcel): NewspaperInfo = NewspaperInfo().apply {
                cid = source.readString()
                issueDate = source.readLong().takeIf { it != Long.MIN_VALUE }?.let { Date(it) }
                serviceName = source.readString()
                edition = source.readString()
                title = source.readString()
                type = source.readString()?.let { CatalogIssue.ItemType.valueOf(it) }
                schedule = source.readString()?.let { PublicationPeriod.valueOf(it) }
                id = source.readString()
                newspaperId = source.readString()
                articleId = source.readString()
                pageNumber = source.readInt()
            }

            override fun newArray(size: Int): Array<NewspaperInfo?> = arrayOfNulls(size)
        }
    }
}
