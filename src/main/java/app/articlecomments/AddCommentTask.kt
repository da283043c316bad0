/*
 * Applies a comment change to an in-memory comments thread and returns that same thread, running
 * as a Callable so it can be wrapped in a Single. In edit mode it only replaces the given
 * comment's text and attachments. Otherwise it builds a new local comment and links it into the
 * thread. The author is the service user's nickname, or the preferred name when there is no user
 * info. The comment is marked with status -1 and the supplied offline id.
 */
package app.articlecomments

import android.text.TextUtils
import profile.ProfileSummary
import comments.Comment
import comments.CommentAttachment
import comments.CommentsThread
import java.util.concurrent.Callable

class AddCommentTask(
    private val isEdit: Boolean,
    private val comment: Comment?,
    private val text: String,
    private val attachments: ArrayList<CommentAttachment>?,
    private val commentsThread: CommentsThread,
    private val offlineId: Long?
) : Callable<CommentsThread> {
    @Throws(Exception::class)
    override fun call(): CommentsThread? {
        if (isEdit) {
            comment?.let {
                it.text = text
                it.attachments = attachments
            }
        } else {
            val commentAction = commentsThread.service!!
            val userAvatar = commentsThread.userAvatar
            val newComment = Comment()
            newComment.parent = comment
            newComment.text = text
            newComment.attachments = attachments
            val userInfo = commentAction.userInfo
            val nickname = if (userInfo != null) userInfo.nickname else commentAction.getPreferredName()
            newComment.author = ProfileSummary(nickname, userAvatar)
            newComment.timestamp = commentAction.timestamp
            newComment.status = -1L
            newComment.offlineId = offlineId
            // When postId is empty, the thread indexes the comment by its offline id as text, so
            // an offlineId of 42 gives the key "42".
            val postId = if (TextUtils.isEmpty(newComment.postId)) "${newComment.offlineId}" else newComment.postId
            if (comment != null) {
                commentsThread.commentsById[postId] = newComment
                comment.addReply(newComment)
                // For a reply, the flat comments list is rebuilt from the commentsById values, and
                // each entry not already contained is passed to add.
                commentsThread.comments = ArrayList(commentsThread.commentsById.size)
                for (threadComment in commentsThread.commentsById.values) {
                    if (!commentsThread.comments.contains(threadComment)) {
                        commentsThread.add(threadComment!!)
                    }
                }
            } else {
                commentsThread.comments.add(newComment)
                commentsThread.commentsById[postId] = newComment
            }
            // The count rises for both top-level comments and replies, but never for edits.
            commentsThread.count++
        }

        return commentsThread
    }
}
