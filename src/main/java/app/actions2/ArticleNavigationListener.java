/*
 * Reader callbacks bound to one NewspaperView and either an article or a page number; each
 * override turns a reader event into changes on that view. onArticleOpened and onError look up
 * every Article in the issue's store that matches an id, patch it, and refresh the top flow list.
 * onPause hands the current issue position to the navigator. onDestroy undoes the tracking,
 * highlight and overlay state the view holds.
 */
package app.actions2;

import android.os.Bundle;
import android.view.View;

import app.talverex.ViewMode;
import app.logging.ReaderUtils;
import app.nav.AppNavigator;
import app.reader2.Article;
import app.reader2.IssueLayout;
import app.ui4.BaseFragment;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import java.util.Iterator;

public final class ArticleNavigationListener extends ReaderUtils {
    public final NewspaperView view;
    public final Article article;
    /**
     * Page number that onPause uses only when article is null.
     */
    public final int page;

    public ArticleNavigationListener(NewspaperView view, Article article, int page) {
        this.view = view;
        this.article = article;
        this.page = page;
    }

    @Override
    public final void onStop() {
        String pendingId = NewspaperView.pendingArticleId;
        view.observePageSliderPosition();
    }

    @Override
    public final void onArticleOpened(String id, String url) {
        NewspaperView np = view;
        // Every article in the store with this id gets url as its legacyTitle; with no store
        // nothing changes. The top flow fragment's adapter is notified once per match so its list
        // repaints; with no router, or a top fragment that is not a FlowFragment, only the data
        // changes.
        IssueLayout store = np.item.articleStore;
        if (store != null) {
            Iterator iterator = store.findArticles(id).iterator();
            while (iterator.hasNext()) {
                Article a = (Article) iterator.next();
                a.legacyTitle = url;
                RouterFragment rf = np.flowRouter;
                if (rf != null) {
                    BaseFragment bf = rf.getTopChildRouter();
                    if (bf instanceof FlowFragment) {
                        ((FlowFragment) bf).getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        NewspaperView np = view;
        np.readingMapTracker.stop();
        np.renderView.setHighlightCurrentArticle(false, article);
        if (np.settings.getSingleTapZoom()) {
            np.setToolbarsVisible(false, false);
        }
        // The overlay field is nulled after removal, so a repeated onDestroy finds nothing to
        // remove.
        View ovl = np.overlayView;
        if (ovl != null) {
            np.container.removeView(ovl);
            np.overlayView = null;
        }
    }

    @Override
    public final void onPause() {
        NewspaperView np = view;
        AppNavigator appNavigator = np.navigator;
        String title = np.item.getTitle();
        String cid = np.item.getCid();
        String path = np.item.getIssueInfo().getDateString();
        String cacheFlag = np.item.getServiceName();
        appNavigator.getClass();
        // The bundle carries the issue's title, cid, date string and service name. The position is
        // added below: the article's primary url when an article was given, otherwise the page
        // number.
        Bundle bundle = AppNavigator.createIssueBundle(title, cid, path, true, cacheFlag);
        Article article = this.article;
        if (article != null) {
            bundle.putString("issue_article_id", article.getPrimaryUrl());
        } else {
            bundle.putInt("issue_page", page);
        }
        np.setSystemToolbarVisible(true);
        FlowRouterFragment flowRouter = np.flowRouter;
        np.navigator.openSubscriptionScreen(flowRouter, bundle, 3);
    }

    @Override
    public final void onArticleShared(Article article) {
        this.view.openArticle(article);
    }

    @Override
    public final void onError(int error, String id) {
        NewspaperView np = view;
        IssueLayout store = np.item.articleStore;
        if (store != null) {
            Iterator iterator = store.findArticles(id).iterator();
            while (iterator.hasNext()) {
                Article a = (Article) iterator.next();
                a.state = error;
                RouterFragment rf = np.flowRouter;
                if (rf != null) {
                    BaseFragment bf = rf.getTopChildRouter();
                    if (bf instanceof FlowFragment) {
                        ((FlowFragment) bf).getAdapter().notifyDataSetChanged();
                    }
                }
            }
            // After the states are patched, the current render view's display box is refreshed and
            // a redraw is posted, so page overlays show the new article states; postInvalidate may
            // be called off the UI thread.
            BaseRenderView renderView = np.getCurrentRenderView();
            if (renderView != null) {
                renderView.getDisplayBox().refresh();
                renderView.postInvalidate();
            }
        }
    }

    @Override
    public final void onArticleDeleted(Article article) {
        this.view.openArticleFromMenu(article);
    }

    @Override
    public final void onArticleBound(View v, Article a) {
        NewspaperView np = view;
        // Closes the current dialog before opening the article in text mode through the flow
        // router and showing its menu.
        np.dismissDialogAndRefresh(np.currentDialog);
        np.flowRouter.openArticleInCollection(null, a, null, ViewMode.TextView, false);
        np.flowRouter.showArticleMenu(a);
        np.setSystemToolbarVisible(true);
    }
}
