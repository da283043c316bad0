/*
 * Applies a vote result to one comment: it hides the thread's progress, copies the three counts
 * from the int array into the holder's comment, and passes the holder to the thread view's
 * onCommentAction.
 */
package comments.callbacks;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.feed2.ViewHolder;
import comments.Comment;
import functional.ValueConsumer;

public final class CommentStateUpdater implements ValueConsumer {
    public final BaseCommentsThreadView view;
    public final ViewHolder.Holder holder;

    public CommentStateUpdater(BaseCommentsThreadView view, ViewHolder.Holder holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public final void accept(final Object o) {
        final int[] array = (int[])o;
        int none = BaseCommentsThreadView.NONE;
        final BaseCommentsThreadView baseCommentsThreadView = this.view;
        baseCommentsThreadView.dismissProgress();
        final ViewHolder.Holder holder = this.holder;
        final Comment comment = holder.comment;
        // The array must hold at least three values, in the order up votes, down votes, total; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        comment.upVotes = array[0];
        comment.downVotes = array[1];
        comment.totalVotes = array[2];
        baseCommentsThreadView.onCommentAction(holder);
    }
}
