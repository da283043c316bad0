/*
 * Models a book as parsed by Gson and lets it be used wherever IssueSettings is expected. The
 * interface getters either read the book's own title, flags and id, or return fixed values for
 * settings that only apply to issues. The preview URL joins the base URL from the current EventBus
 * state with the cover image id.
 */
package app.books2

import app.access.IssueSettings
import com.google.gson.annotations.SerializedName
import app.events.EventBus
import java.io.Serializable
import java.util.Date

/**
 * JvmName renames the generated getters of title, isSponsored and isFree so that on the JVM they
 * don't clash with the interface methods getTitle, isSponsored and isFree implemented below.
 */
data class Book(
    @SerializedName("title")
    @get:JvmName("bookTitle") val title: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("prn")
    val prn: String? = null,
    @SerializedName("isbn")
    val isbn: String? = null,
    @SerializedName("language")
    val language: String? = null,
    @SerializedName("language2")
    val language2: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("pageCount")
    val pageCount: Int? = null,
    @SerializedName("publicationDate")
    val publicationDate: Date? = null,
    @SerializedName("content")
    val content: BookContent? = null,
    @SerializedName("sample")
    val sample: BookContent? = null,
    @SerializedName("cover")
    val cover: BookCover? = null,
    @SerializedName("publisher")
    val publisher: BookPublisher? = null,
    @SerializedName("supplier")
    val supplier: BookPublisher? = null,
    @SerializedName("series")
    val series: List<BookSeries>? = null,
    @SerializedName("contributors")
    val contributors: List<BookContributor>? = null,
    @SerializedName("categories")
    val categories: List<Category>? = null,
    @SerializedName("isSponsored")
    @get:JvmName("bookIsSponsored") val isSponsored: Boolean = false,
    @SerializedName("isFree")
    @get:JvmName("bookIsFree") val isFree: Boolean = false
) : IssueSettings, Serializable {
    // IssueSettings is a Java interface: its getters are implemented as functions.
    override fun getTitle(): String = title
    override fun isSponsored(): Boolean = isSponsored
    override fun isFree(): Boolean = isFree

    /**
     * Issue-only settings have no counterpart in a book, so these return constants.
     */
    override fun getEnableSmart(): Boolean = false
    override fun getExpungeVersion(): String = ""

    override fun hasSupplements() = false
    /**
     * The numeric id is used as the cid, so the default id 0 gives "0".
     */
    override fun getCid(): String? = id.toString()
    override fun getIssueDate(): Date? = null
    override fun getSchedule(): String? = null
    override fun getIssueVersion(): Int = 0

    // Base URL of the current configuration followed by the cover image id
    override fun getPreviewUrl(): String? = cover?.imageId?.let { (EventBus.state().getValue() as EventBus?)?.baseUrl + cover.imageId }
    override fun getServiceName(): String? = null
    override fun isRadioSupported(): Boolean = false

    /**
     * Name of the first contributor whose hasRoleA01() is true; empty string when contributors is
     * null or none match.
     */
    val authorName get() = contributors?.firstOrNull { it.hasRoleA01() }?.name ?: ""
}
