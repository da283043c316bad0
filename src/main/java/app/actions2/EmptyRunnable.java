/*
 * Rx Action whose run does no work for any kind. LayoutLoadedHandler passes kind 0 as the
 * completion callback of the radio load, which needs no follow-up when it finishes.
 */
package app.actions2;

import com.evsanor.pressreader.android.NewspaperView;

import app.talverex.TalveRexPopup;

public final class EmptyRunnable implements io.reactivex.functions.Action {

    public final int kind;

    public EmptyRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {

            default:
                int defaultValue = TalveRexPopup.DEFAULT_VALUE;
                break;

            case 0:
                String pendingArticleId = NewspaperView.pendingArticleId;

        }
    }
}
