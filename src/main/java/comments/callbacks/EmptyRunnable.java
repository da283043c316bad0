package comments.callbacks;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import functional.Action;

/**
 * It is stateless, so every instance behaves the same and holds nothing.
 */
public final class EmptyRunnable implements Action {
    // Completion callback of the abuse report; nothing to do.
    @Override
    public final void run() {
        int none = BaseCommentsThreadView.NONE;
    }
}
