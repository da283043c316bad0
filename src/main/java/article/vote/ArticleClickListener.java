/*
 * Click listener that submits a vote for one article through ArticleVotePresenter.
 */
package article.vote;

import android.view.View;

import app.reader2.Article;

import io.reactivex.disposables.CompositeDisposable;
public final class ArticleClickListener implements View.OnClickListener {

    public final ArticleVotePresenter presenter;
    public final CompositeDisposable disposables;
    public final Article article;

    public ArticleClickListener(final ArticleVotePresenter presenter, final Article article, final CompositeDisposable disposables) {
        this.presenter = presenter;
        this.article = article;
        this.disposables = disposables;
    }

    @Override
    public final void onClick(View v) {
        // Each click sends the fixed value -1 for the captured article and passes along the
        // disposables container the owner supplied.
        this.presenter.submitVote(this.article, -1, this.disposables);
    }
}
