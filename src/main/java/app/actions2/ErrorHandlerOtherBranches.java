package app.actions2;

import android.text.TextUtils;

import app.book.BookIssueSession;
import callbacks.Callbacks;
import app.reader.toolbar.ToolbarSnapshot;

/**
 * ErrorHandler's kinds 1 and 5, moved out unchanged: they work on callbacks.Callbacks,
 * app.book.BookIssueSession and px.f_2, classes of another version that no file declares.
 * Nothing hands ErrorHandler kind 1 or 5. Kept out of
 * the build (README, left-out list).
 */
public final class ErrorHandlerOtherBranches implements io.reactivex.functions.Consumer {

    public final int kind;
    public final Object target;

    public ErrorHandlerOtherBranches(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object r2) {
        switch (kind) {
            // Logs the error and passes only its message to the callback; Throwable messages can
            // be null.
            case 1:
                Callbacks.CallbackWrapper callbackListener = (Callbacks.CallbackWrapper) target;
                Throwable throwable2 = (Throwable) r2;
                logging.Logger.e(throwable2);
                callbackListener.onFailure(throwable2.getMessage());
                return;
            // Runs under the session lock. Only a ready snapshot with the same cid and issue date
            // as the pending request dismisses it and cancels the observer.
            case 5:
                BookIssueSession session = (BookIssueSession) target;
                ToolbarSnapshot snapshot = (ToolbarSnapshot) r2;
                synchronized (session) {
                    if (snapshot.source.isReady()
                            && session.requestState != null
                            && !TextUtils.isEmpty(session.requestState.issuePrefix)
                            && session.requestState.issueDate != null
                            && session.requestState.issueDate.date != null
                            && session.requestState.issuePrefix.equals(
                            snapshot.source.getCid()
                    )
                            && snapshot.source.getIssueDate().equals(
                            session.requestState.issueDate.date)
                    ) {
                        // reset runs only when a dismiss callback was present and called.
                        if (session.dismissCallback != null) {
                            session.dismissCallback.onDismissed(true);
                            session.reset();
                        }
                        if (session.observer != null) {
                            px.f_2.cancel(session.observer);
                            session.observer = null;
                        }
                    }
                }
                return;
        }
    }
}
