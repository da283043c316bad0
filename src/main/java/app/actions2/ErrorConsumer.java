/*
 * Rx consumer whose kind selects how the item is handled. Kind 0 casts the item to kotlin Unit and
 * does nothing further; any other kind logs the item as a Throwable.
 */
package app.actions2;

import com.evsanor.pressreader.android.NewspaperView;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {

    public final int kind;

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object r3) {
        switch (kind) {
            case 0:
                kotlin.Unit unit = (kotlin.Unit) r3;
                String pendingId = NewspaperView.pendingArticleId;
                return;
            default:
                logging.Logger.e((Throwable) r3);
                return;
        }
    }
}
