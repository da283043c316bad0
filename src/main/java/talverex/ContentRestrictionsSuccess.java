package talverex;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

import actions.ActionsConfig;
import app.reader2.Article;
import io.reactivex.functions.Consumer;

/**
 * The content restrictions arrived (ArticlePopupPresenter.showArticleMenu): the progress
 * closes and the article popup opens at the tap with the actions they allow, printing included.
 */
public final class ContentRestrictionsSuccess implements Consumer<ActionsConfig> {
    public final ArticlePopupPresenter presenter;
    public final Article article;
    public final View anchor;
    public final int x;
    public final int y;

    public ContentRestrictionsSuccess(ArticlePopupPresenter presenter, Article article, View anchor, int x, int y) {
        this.presenter = presenter;
        this.article = article;
        this.anchor = anchor;
        this.x = x;
        this.y = y;
    }

    @Override
    public void accept(ActionsConfig config) {
        presenter.dismissProgress();
        presenter.showPopupWithConfig(x, y, anchor, article, config, config.printingEnabled);
    }
}
