package app.actions2;

import android.app.ProgressDialog;
import android.content.Context;

import app.talverex.TalveRexPopup;
import app.talverex.DismissDialogsAction;
import app.di4.AppContainer;
import app.factories.AppSettings;
import app.reader2.Article;
import app.remote.CollectionRequests;
import app.ui2.MenuPopup;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.hc.R;
import menu.MenuItem2;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * NewspaperActionHandler's kind 1 (toggles the article view of a NewspaperView) and its default
 * branch (removes an article from a TalveRexPopup's collection), moved out unchanged: nothing
 * constructs NewspaperActionHandler in this version, and these branches read another version's
 * members (FlowRouterFragment.getCurrent, Page.articles, CollectionRequests.removeArticle,
 * TalveRexPopup's private context, collection and disposables). Kept out of the build (README,
 * left-out list).
 */
public final class NewspaperActionHandlerMenuOtherBranches implements MenuItem2.Listener {

    public final int kind;
    public final Object target;
    public final Object payload;

    public NewspaperActionHandlerMenuOtherBranches(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.payload = data;
    }

    @Override
    public final void onItemSelected(int id) {
        switch (this.kind) {
            case 1: {
                NewspaperView _this = (NewspaperView) this.target;
                MenuPopup popup = (MenuPopup) this.payload;
                String pendingArticleId = NewspaperView.pendingArticleId;

                _this.dismissDialogAndRefresh(popup);
                final AppSettings settings = _this.settings;
                // Toggles the stored new_article_view flag. The activity is recreated below so the
                // change takes effect.
                settings.preferences.edit().putBoolean("new_article_view", !settings.isNewArticleView()).apply();
                Article article = null;
                // Keeps the current article if it is on the current page, otherwise the first
                // article of that page. An empty page leaves nothing to restore.
                Article current = _this.flowRouter.getCurrent().currentArticle;
                if (current != null && current.page != null && current.page.pageNumber == _this.item.currentPageNumber) {
                    article = current;
                } else {
                    List<Article> pageArticles = _this.item.articleStore.getPage(_this.item.currentPageNumber).articles;
                    if (pageArticles != null && !pageArticles.isEmpty()) {
                        article = pageArticles.get(0);
                    }
                }
                if (article != null) {
                    // Stored in a static field so it outlives recreate().
                    NewspaperView.pendingArticleId = article.getTitleText();
                }
                _this.recreate();
                return;
            }

            default: {
                TalveRexPopup popup = (TalveRexPopup) this.target;
                Article article = (Article) this.payload;
                Context context = popup.context;
                // The progress dialog is dismissed by DismissDialogsAction when the removal
                // completes. The subscription is tied to the popup's disposables.
                ProgressDialog dialog = ProgressDialog.show(context, null,
                        context.getString(R.string.dlg_processing), true);
                dialog.show();
                AppContainer.instance().eventTracker.trackArticleRemoved(article);
                io.reactivex.Completable request = CollectionRequests.removeArticle(popup.collection, article.getId())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(new DismissDialogsAction(popup, dialog));
                request.subscribe(observer);
                popup.disposables.add(observer);
                return;
            }
        }
    }
}
