/*
 * Menu item customizer that binds a new ArticleVotePresenter to the item's view for the captured
 * article. It uses the disposables of the popup that encloses the vote item.
 */
package app.talverex;

import android.view.View;

import app.reader2.Article;
import article.vote.ArticleVotePresenter;
import menu.MenuItem2;

public final class TranslationClickListener implements MenuItem2.ViewCustomizer {
    public final TalveRexPopup.VoteItem voteItem;
    public final Article article;

    public TranslationClickListener(TalveRexPopup.VoteItem voteItem, Article article) {
        this.voteItem = voteItem;
        this.article = article;
    }

    @Override
    public final void customize(View view) {
        io.reactivex.disposables.CompositeDisposable disposables = voteItem.this$0.disposables;
        Article article = this.article;
        // A new presenter is created each time the view is customized.
        new ArticleVotePresenter(article, view, disposables);
    }
}
