package talverex;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

/**
 * Cancelling the "processing" dialog of ArticlePopupPresenter.showArticleMenu (kind 0) drops the
 * content-restrictions request still running, so no popup opens late.
 */
public final class RestrictionsCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final ArticlePopupPresenter presenter;

    public RestrictionsCancelListener(int kind, ArticlePopupPresenter presenter) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.disposables.clear();
        presenter.progressDialog = null;
    }
}
