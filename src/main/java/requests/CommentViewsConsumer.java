package requests;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Receives built comment rows; kind 3 (RawCommentsThreadView.loadComments) adds them to the raw
 * thread's list in order.
 */
public final class CommentViewsConsumer implements Consumer<List<View>> {
    public final int kind;
    public final Object target;

    public CommentViewsConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(List<View> rows) {
        final RawCommentsThreadView view = (RawCommentsThreadView) target;
        for (View row : rows) {
            view.commentsList.addView(row);
        }
    }
}
