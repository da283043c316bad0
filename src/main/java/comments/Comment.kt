package comments

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import profile.ProfileSummary
import votes.OfflineRecord

/**
 * A comment on an article, or a reply to one. A comment posted while offline has an [offlineId]
 * (its queued action) until the server gives it a [postId]; [status] is -1 while it waits.
 */
class Comment {
    @JvmField var id: String? = null
    @JvmField var postId: String? = null
    @JvmField var offlineId: Long? = null
    @JvmField var text: String? = null
    @JvmField var attachments: ArrayList<CommentAttachment>? = null
    @JvmField var parent: Comment? = null
    @JvmField val replies = ArrayList<Comment>()
    @JvmField var author: ProfileSummary? = null
    @JvmField var authorId: String? = null
    /** When it was written, in epoch milliseconds. */
    @JvmField var timestamp: Long = 0
    @JvmField var status: Long = 0
    @JvmField var upVotes = 0
    @JvmField var downVotes = 0
    @JvmField var totalVotes = 0
    /** The user's own vote: 1 up, another non-zero value down, 0 none. */
    @JvmField var userVote = 0
    /** The key the server knows the comment's thread entry by. */
    @JvmField var commentKey: String? = null
    /** The comment's web address (copied by the thread view's "copy link"). */
    @JvmField var link: String? = null

    fun addReply(reply: Comment) {
        reply.parent = this
        if (!replies.contains(reply)) replies.add(reply)
    }

    companion object {
        /**
         * A comment written offline, from its queued action: the text and attachments it will post,
         * by the service's user, waiting (status -1).
         */
        @JvmStatic
        fun from(service: Service?, record: OfflineRecord): Comment = Comment().apply {
            val json = record.data
            id = record.actionId.toString()
            offlineId = record.actionId
            text = json.string("text")
            status = -1L
            timestamp = service?.timestamp ?: 0
            val name = service?.userInfo?.nickname ?: service?.preferredName
            author = ProfileSummary(name, null)
        }

        /** A comment of a thread response, with its replies. Keys may be capitalized or camel-case. */
        @JvmStatic
        fun parse(json: JsonObject): Comment = Comment().apply {
            postId = json.string("PostId") ?: json.string("Id")
            id = postId
            text = json.string("Text") ?: json.string("Body")
            authorId = json.string("AuthorId")
            commentKey = json.string("Key")
            link = json.string("Link") ?: json.string("Url")
            timestamp = json.long("Timestamp") ?: json.long("Date") ?: 0
            upVotes = json.long("UpVotes")?.toInt() ?: 0
            downVotes = json.long("DownVotes")?.toInt() ?: 0
            totalVotes = json.long("TotalVotes")?.toInt() ?: (upVotes - downVotes)
            userVote = json.long("UserVote")?.toInt() ?: 0
            json.member("Author")?.takeIf { it.isJsonObject }?.let { author = ProfileSummary(it) }
            json.member("Attachments")?.takeIf { it.isJsonArray }?.let { array ->
                attachments = ArrayList(array.asJsonArray.filter { it.isJsonObject }.map { element ->
                    val item = element.asJsonObject
                    CommentAttachment().apply {
                        artifactId = item.long("ArtifactId") ?: 0
                        fileId = item.string("FileId")
                        url = item.string("Uri") ?: item.string("Url") ?: ""
                        width = item.long("Width")?.toInt() ?: 0
                        height = item.long("Height")?.toInt() ?: 0
                    }
                })
            }
            json.member("Replies")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { reply ->
                if (reply.isJsonObject) addReply(parse(reply.asJsonObject))
            }
        }

        /** The member under the key, or its camel-case form. */
        internal fun JsonObject.member(key: String) =
            get(key)?.takeUnless { it.isJsonNull } ?: get(key.replaceFirstChar { it.lowercase() })?.takeUnless { it.isJsonNull }

        internal fun JsonObject.string(key: String): String? = member(key)?.takeIf { it.isJsonPrimitive }?.asString

        internal fun JsonObject.long(key: String): Long? =
            member(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asLong
    }
}
