package app.articlecomments

import comments.Comment
import comments.CommentAttachment
import comments.CommentsThread

internal class CreateCommentFunction(private val owner: CommentLoader,
                                     private val isEdit: Boolean,
                                     private val comment: Comment?,
                                     private val text: String,
                                     private val attachments: ArrayList<CommentAttachment>?,
                                     private val commentsThread: CommentsThread) : (Long) -> lx.p_2<CommentsThread> {

    /**
     * The received id becomes the offlineId of the comment that AddCommentTask creates.
     */
    override fun invoke(id: Long): lx.p_2<CommentsThread> = lx.p_2(AddCommentTask(isEdit, comment, text, attachments, commentsThread, id))
}
