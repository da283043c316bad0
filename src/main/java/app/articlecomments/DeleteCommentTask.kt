package app.articlecomments

import android.text.TextUtils
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import comments.Comment
import pending.PendingActions
import queue.ActionQueue
import votes.CommentDeleteRequest

class DeleteCommentTask(
        private val service: Service?,
        private val comment: Comment,
        private val issueId: String?,
        private val articleId: String?) : bx.a_2 {

    @Throws(Exception::class)
    override fun run() {
        // A comment with a non-zero offlineId is removed from PendingActions, and no delete
        // request is sent.
        val longId = comment.offlineId
        if (longId != null && longId != 0.toLong()) {
            PendingActions.delete(service, longId)
        } else {
            // A comment with neither offlineId nor postId queues nothing.
            if (!TextUtils.isEmpty(comment.postId)) {
                val deleteRequest = CommentDeleteRequest()
                val postId = comment.postId
                deleteRequest.objectId = postId
                val jsonObject = JsonObject()
                jsonObject.addProperty("article_id", articleId)
                jsonObject.addProperty("post_id", postId)
                jsonObject.addProperty("issue_id", issueId)
                deleteRequest.body = jsonObject
                ActionQueue.add(service, deleteRequest)
            }
        }
    }
}
