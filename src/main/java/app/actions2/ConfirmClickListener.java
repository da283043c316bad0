/*
 * Dialog click handler whose kind selects both the type that target is cast to and the action;
 * most branches dismiss the dialog before acting. The caller must pair each kind with a target of
 * the matching type, or the cast throws ClassCastException.
 */
package app.actions2;

import android.content.DialogInterface;

import app.access.OrderHelper;
import app.reader.trial.TrialPresenter;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                NewspaperView view = (NewspaperView) target;
                String pendingId = NewspaperView.pendingArticleId;
                view.getClass();
                dialog.dismiss();
                view.finish();
                return;
            case 1:
                TrialPresenter presenter = (TrialPresenter) target;
                presenter.getClass();
                dialog.dismiss();
                // onSuccess is optional, and an exception thrown from it is logged rather than
                // propagated out of the click handler.
                if (presenter.onSuccess != null) {
                    try {
                        presenter.onSuccess.run();
                    } catch (Exception e) {
                        logging.Logger.e(e);
                    }
                }
                return;
            case 2:
                OrderHelper orderHelper = (OrderHelper) target;
                // Nothing happens while the owning activity is finishing. Otherwise the loading
                // flag is cleared before notifyDismiss(false) is sent.
                if (!orderHelper.activity.isFinishing()) {
                    dialog.dismiss();
                    orderHelper.isLoading = false;
                    orderHelper.notifyDismiss(false);
                }
                return;
            default:
                // Any other kind expects a Runnable, which runs after the dialog is dismissed.
                Runnable runnable = (Runnable) target;
                int cnt = BaseCommentsThreadView.NONE;
                dialog.dismiss();
                runnable.run();
        }
    }
}
