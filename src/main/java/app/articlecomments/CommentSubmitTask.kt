/*
 * Turns a comment into a CommentRequest and stores it through OfflineActions, returning the id
 * that call gives back. When a comment is given, the parent to send is taken from it: the server
 * post id is preferred, with the offline id as fallback. In offline mode, a comment with a
 * non-zero offlineId is sent as a PostComment that updates its stored action instead of inserting
 * a new one.
 */
package app.articlecomments

import com.google.gson.JsonObject
import comments.Comment
import comments.CommentAttachment
import comments.CommentsThread
import java.util.concurrent.Callable
import offline.OfflineActions
import votes.CommentRequest

class CommentSubmitTask(private val owner: CommentLoader,
                        private val isOffline: Boolean,
                        private val comment: Comment?,
                        private val method: String,
                        private val commentsThread: CommentsThread,
                        private val text: String,
                        private val attachments: ArrayList<CommentAttachment>?) : Callable<Long> {
    @Throws(Exception::class)
    override fun call(): Long {
        val isOfflineReply = isOffline && null != comment && null != comment.offlineId && 0L != comment.offlineId
        var isNested = false

        // A comment that has its own parent makes that parent the target and marks the request
        // nested. A top-level comment is itself the target.
        var parent: Comment? = null
        if (null != comment) {
            parent = comment.parent
            if (null != parent) {
                isNested = true
            } else {
                parent = comment
            }
        }

        var requestMethod = method
        if (isOfflineReply) {
            requestMethod = "PostComment"
        }
        // an offline reply only keeps a parent when it is nested
        val parentComment = if (!isOfflineReply || isNested) parent else null

        val issueId = commentsThread.issueId
        val article = commentsThread.articleId
        val subject = commentsThread.subject
        val commentRequest = CommentRequest(0)
        commentRequest.objectId = article
        val jsonObject = JsonObject()
        jsonObject.addProperty("method", requestMethod)
        jsonObject.addProperty("issue_id", issueId)
        jsonObject.addProperty("article_id", article)
        jsonObject.addProperty("subject", subject)
        jsonObject.addProperty("text", text)
        commentRequest.data = jsonObject

        if (parentComment != null) {
            val parentPostId = parentComment.postId
            if (parentPostId != null) {
                jsonObject.addProperty("parent_comment_id", parentPostId)
            } else {
                jsonObject.addProperty("offline_parent_comment_id", parentComment.offlineId)
            }
        }

        // Each file id is appended as a query-style pair, so ids 5 and 9 give
        // "&fileIds=5&fileIds=9". No attachments property is added for a null or empty list.
        if (attachments != null && 0 < attachments.size) {
            var fileIds = ""
            for (attachment in attachments) {
                fileIds += "&fileIds=${attachment.fileId}"
            }
            jsonObject.addProperty("attachments", fileIds)
        }

        val serviceManager = owner.serviceManager

        // The update reuses the comment's existing offline id as the action to overwrite.
        return if (isOfflineReply && comment != null) {
            serviceManager.getCurrentService()
            OfflineActions.update(commentRequest, comment.offlineId!!)
        } else {
            OfflineActions.insert(serviceManager.getCurrentService(), commentRequest)
        }
    }
}
