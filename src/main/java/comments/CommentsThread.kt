package comments

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import comments.Comment.Companion.long
import comments.Comment.Companion.member
import comments.Comment.Companion.string

/**
 * The comments of one article: the top-level comments in order, every comment (replies too) by
 * its post id (or offline id while it waits to be posted), and the article it belongs to.
 */
class CommentsThread {
    @JvmField var service: Service? = null
    @JvmField var userAvatar: String? = null
    @JvmField var comments: ArrayList<Comment> = ArrayList()
    @JvmField var commentsById: LinkedHashMap<String?, Comment?> = LinkedHashMap()
    @JvmField var articleId: String? = null
    @JvmField var issueId: String? = null
    @JvmField var subject: String? = null
    @JvmField var caption: String = ""
    /** How many comments the thread has, replies included. */
    @JvmField var count = 0
    /** The thread's header as the server returns it; a posted comment's answer is merged into it. */
    @JvmField var updatedAt: Long = 0
    @JvmField var threadId: String? = null
    @JvmField var authorName: String? = null
    @JvmField var authorAvatar: String? = null
    @JvmField var likes = 0
    @JvmField var dislikes = 0
    @JvmField var replies = 0
    @JvmField var message: String? = null
    @JvmField var status: Long = 0
    @JvmField var flags = 0

    /** Adds a top-level comment; a reply stays under its parent. */
    fun add(comment: Comment) {
        if (comment.parent == null && !comments.contains(comment)) comments.add(comment)
    }

    /** Fills the thread from a GetArticleThread response. Keys may be capitalized or camel-case. */
    fun load(service: Service?, json: JsonObject) {
        this.service = service
        articleId = json.string("ArticleId") ?: articleId
        issueId = json.string("IssueId") ?: issueId
        subject = json.string("Subject") ?: subject
        caption = json.string("Caption") ?: caption
        userAvatar = json.string("UserAvatar") ?: userAvatar
        comments = ArrayList()
        commentsById = LinkedHashMap()
        val posts = (json.member("Comments") ?: json.member("Posts"))?.takeIf { it.isJsonArray }?.asJsonArray
        posts?.forEach { element ->
            if (element.isJsonObject) {
                val comment = Comment.parse(element.asJsonObject)
                add(comment)
                index(comment)
            }
        }
        count = json.long("Count")?.toInt() ?: commentsById.size
        updatedAt = json.long("UpdatedAt") ?: updatedAt
        threadId = json.string("ThreadId") ?: threadId
        authorName = json.string("AuthorName") ?: authorName
        authorAvatar = json.string("AuthorAvatar") ?: authorAvatar
        likes = json.long("Likes")?.toInt() ?: likes
        dislikes = json.long("Dislikes")?.toInt() ?: dislikes
        replies = json.long("Replies")?.toInt() ?: replies
        message = json.string("Message") ?: message
        status = json.long("Status") ?: status
        flags = json.long("Flags")?.toInt() ?: flags
    }

    private fun index(comment: Comment) {
        commentsById[comment.postId] = comment
        comment.replies.forEach { index(it) }
    }
}
