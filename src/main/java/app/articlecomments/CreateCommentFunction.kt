/*
 * Adapts AddCommentTask into a function of an id. A Single that yields an offline action id can
 * then be flatMapped into one that applies the comment to the thread, with that id as its
 * offlineId.
 */
package app.articlecomments

import comments.Comment
import comments.CommentAttachment
import comments.CommentsThread
import io.reactivex.Single

internal class CreateCommentFunction(private val owner: CommentLoader,
                                     private val isEdit: Boolean,
                                     private val comment: Comment?,
                                     private val text: String,
                                     private val attachments: ArrayList<CommentAttachment>?,
                                     private val commentsThread: CommentsThread) : (Long) -> Single<CommentsThread> {

    override fun invoke(id: Long): Single<CommentsThread> = Single.fromCallable(AddCommentTask(isEdit, comment, text, attachments, commentsThread, id))
}
