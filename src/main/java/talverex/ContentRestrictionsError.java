package talverex;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

import app.reader2.Article;
import io.reactivex.functions.Consumer;

/**
 * The content restrictions could not be loaded (ArticlePopupPresenter.showArticleMenu):
 * the progress closes and the default popup opens at the tap, as for an issue without a PDF.
 */
public final class ContentRestrictionsError implements Consumer<Throwable> {
    public final ArticlePopupPresenter presenter;
    public final Article article;
    public final View anchor;
    public final int x;
    public final int y;
    public final boolean isGroup;

    public ContentRestrictionsError(ArticlePopupPresenter presenter, Article article, View anchor, int x, int y, boolean isGroup) {
        this.presenter = presenter;
        this.article = article;
        this.anchor = anchor;
        this.x = x;
        this.y = y;
        this.isGroup = isGroup;
    }

    @Override
    public void accept(Throwable error) {
        logging.Logger.e(error);
        presenter.dismissProgress();
        presenter.showDefaultPopup(x, y, anchor, article, isGroup);
    }
}
