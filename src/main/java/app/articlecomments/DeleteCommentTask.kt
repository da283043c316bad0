/*
 * Deletes a comment as an Action. A comment with a non-zero offline id has its stored offline
 * action removed. A comment with only a non-empty post id gets a CommentDeleteRequest stored,
 * carrying the article, post and issue ids. A comment with neither is left untouched.
 */
package app.articlecomments

import android.text.TextUtils
import io.reactivex.functions.Action
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import comments.Comment
import offline.OfflineActions
import votes.CommentDeleteRequest

class DeleteCommentTask(
        private val service: Service?,
        private val comment: Comment,
        private val issueId: String?,
        private val articleId: String?) : Action {

    @Throws(Exception::class)
    override fun run() {
        val longId = comment.offlineId
        if (longId != null && longId != 0.toLong()) {
            OfflineActions.delete(service, longId)
        } else {
            if (!TextUtils.isEmpty(comment.postId)) {
                val deleteRequest = CommentDeleteRequest()
                val postId = comment.postId
                deleteRequest.objectId = postId
                val jsonObject = JsonObject()
                jsonObject.addProperty("article_id", articleId)
                jsonObject.addProperty("post_id", postId)
                jsonObject.addProperty("issue_id", issueId)
                deleteRequest.data = jsonObject
                OfflineActions.insert(service, deleteRequest)
            }
        }
    }
}
