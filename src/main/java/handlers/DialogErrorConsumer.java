package handlers;

import app.dialogs2.BookmarkEditDialog;
import functional.ValueConsumer;

/**
 * Error side of a bookmark dialog's work: the progress is hidden and the error shown in an alert.
 */
public final class DialogErrorConsumer implements ValueConsumer<Throwable> {
    public final int kind;
    public final Object target;

    public DialogErrorConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Throwable throwable) {
        BookmarkEditDialog dialog = (BookmarkEditDialog) target;
        dialog.hideProgress();
        dialog.showError(throwable);
    }
}
