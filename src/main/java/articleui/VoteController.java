package articleui;

import android.view.View;

import app.reader2.Article;
import article.vote.ArticleVotePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The article's voting area: it shows the area, whose counts and vote buttons ArticleVotePresenter
 * runs, and holds the work of its votes, which the article view disposes on release.
 */
public class VoteController {
    public final Article article;
    public final View rootView;
    public final CompositeDisposable disposables;

    public VoteController(Article article, View rootView, CompositeDisposable disposables) {
        this.article = article;
        this.rootView = rootView;
        this.disposables = disposables;
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            new ArticleVotePresenter(article, rootView, disposables);
        }
    }
}
