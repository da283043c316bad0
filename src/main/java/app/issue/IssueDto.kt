/*
 * Maps an issue JSON object onto fields via @SerializedName and converts it into an IssueEntity,
 * parsing the date string on the way while copying the other fields unchanged.
 */
package app.issue

import app.download.state.IssueEntity
import com.google.gson.annotations.SerializedName
import logging.Logger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class IssueDto(
    @SerializedName("IssueId") private var id: Long = 0,
    @SerializedName("IssueVersion") private var version: Int = 0,
    @SerializedName("CID") private var cid: String = "",
    @SerializedName("Issue") private var key: String = "",
    @SerializedName("IssueDateDisplayName") private var dateDisplayName: String = "",
    @SerializedName("IssueDate") private var date: String = "",
    @SerializedName("ProfileId") private var profileId: Long = 0
) {

    fun getKey(): String {
        return key
    }

    fun toIssue(): IssueEntity {

        // No time zone is set, so the text is read in the default zone, and trailing text after
        // the seconds may be ignored.
        val sourceSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // Stays null if parsing fails, as it does for the default empty string.
        var date: Date? = null
        try {
            // Qualified because the local date variable shadows the property.
            date = sourceSDF.parse(this@IssueDto.date)
        } catch (e: ParseException) {
            Logger.d(e)
        }

        return IssueEntity(
            id = id,
            version = version,
            cid = cid,
            key = key,
            dateDisplayName = dateDisplayName,
            date = date,
            profileId = profileId
        )
    }

}
