/*
 * Shows a freshly loaded comments thread. It hides the progress message, stores the thread on the
 * view, builds a new ViewHolder presenter from it, then resets the add-comment form with the given
 * comment and shows that form.
 */
package comments.callbacks;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import app.feed2.ViewHolder;
import comments.Comment;
import comments.CommentsThread;
import functional.ValueConsumer;

public final class CommentsLoadedConsumer implements ValueConsumer {
    public final CommentsThreadView view;
    public final Comment comment;

    public CommentsLoadedConsumer(CommentsThreadView view, Comment comment) {
        this.view = view;
        this.comment = comment;
    }

    @Override
    public final void accept(Object o) {
        CommentsThread commentsThread = (CommentsThread) o;

        int defaultState = CommentsThreadView.DEFAULT_VALUE;

        final CommentsThreadView view = this.view;
        view.getProgressMessage().setVisibility(View.GONE);

        // The thread must be stored first, because the presenter on the next line is built from
        // view.threadData.
        view.threadData = commentsThread;

        view.presenter = new ViewHolder(view.threadData, view.handler, view.service, view.pendingState.host.options);
        view.onPostFinished();

        view.addCommentView.reset(this.comment);
        view.showAddComment();
    }
}
