/*
 * Rx Action whose run() behaviour is fixed at construction by kind; every kind other than 0 asks
 * the app container's locale provider for a status update, passing false.
 */
package app.actions2;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.NewspaperView;

public final class ActionRunnable implements io.reactivex.functions.Action {
    public final int kind;

    public ActionRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                String pendingId = NewspaperView.pendingArticleId;
                break;
            default:
                AppContainer.instance().getLocaleProvider().requestStatusUpdate(false);
                break;
        }
    }
}
