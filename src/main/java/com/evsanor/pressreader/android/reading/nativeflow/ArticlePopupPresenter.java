/*
 * Builds and shows the article actions popup for a reader view, choosing the action configuration
 * from the state of the article's issue. showArticleMenu is the entry point: it picks a page-level
 * config, the default popup, cached content restrictions or a network request for them, then calls
 * createPopup, which connects ArticlePopupCallbacks back to this presenter and its PopupActions
 * listener. The presenter keeps the latest popup for activity results, at most one progress
 * dialog, and a disposable set whose clear cancels a pending restrictions request. The listener
 * must be set before any popup is built, because createPopup reads its view type.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.access.StorageUtils;

import actions.ActionsConfig;

import app.talverex.TalveRexPopup;
import talverex.ContentRestrictionsError;
import talverex.ContentRestrictionsSuccess;
import talverex.IssueCallbacks;
import talverex.RestrictionsCancelListener;
import app.talverex.ViewMode;

import app.di4.AppContainer;

import app.factories.AppConfiguration;

import app.library.MyLibraryItem;

import app.nav.AppNavigator;

import app.reader2.Article;
import app.reader2.Issue;

import app.remote.RestrictionsLoader;

import callbacks.IssueHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.net.ServiceRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock;

import search.SearchQuery;

import app.pagesets.IssueGroup;

import utils.FileUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public final class ArticlePopupPresenter {
    /**
     * Supplied by the host and read by createPopup, showShareMenu, showPopupForItem and the
     * callback forwarder, so it has to be assigned before a menu is shown.
     */
    public PopupActions listener;
    public final Context context;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public TalveRexPopup popup;
    /**
     * Only one dialog is kept: showArticleMenu reuses it while it is showing, and dismissProgress
     * sets the field back to null.
     */
    public volatile ProgressDialog progressDialog;
    /**
     * Optional presenter-wide issue. showShareMenu prefers it over the article's own publication,
     * and showDefaultPopup uses its radio support to gate listening.
     */
    public MyLibraryItem issue;
    /**
     * Used as-is by showPopupForItem and for the service name in showShareMenu; article popups
     * resolve their own service instead.
     */
    public Service service;

    public ArticlePopupPresenter(Context context) {
        this.context = context;
    }

    /**
     * Looks the service up by the service name of the article's publication; with no issue or no
     * publication, null is passed as the name and the service manager decides the result.
     */
    public static Service resolveService(Article article) {
        ServiceManager serviceManager = AppContainer.instance().getPressReaderCore();
        return serviceManager.getService(article.issue != null && article.issue.getPublication() != null ? article.issue.getPublication().getServiceName() : null);
    }

    /**
     * Gate for translation: false whenever features are disabled; otherwise true when audio is
     * enabled, else true only when the cache manager's state subject holds TRUE, so a null value
     * counts as false.
     */
    public static boolean isFeatureEnabled() {
        if (!AppContainer.instance().getAppInfo().features.enabled) {
            return false;
        }
        if (AppContainer.instance().getAppInfo().audio.enabled) {
            return true;
        }
        return Boolean.TRUE.equals(AppContainer.instance().getCacheManager().stateSubject.getValue());
    }

    public final TalveRexPopup createPopup(Article article, ActionsConfig config) {
        if (config != null) {
            ActionsConfig actionsConfig = config;
            // A non-null config is changed in place: translation stays on only when it was already
            // on and isFeatureEnabled returns true.
            actionsConfig.translationEnabled = actionsConfig.translationEnabled & isFeatureEnabled();
        }
        ArticlePopupCallbacks actionsCallback = new ArticlePopupCallbacks(this, article);
        Activity ctx = AppNavigator.RouterFragmentLookup.findActivity(context);
        // The core is loaded before resolveService and getService look services up in it.
        AppContainer.instance().getPressReaderCore().ensureLoaded();
        Service articleService = resolveService(article);
        Issue issueInfo = article.issue;
        ViewMode viewType = listener.getViewType();
        MyLibraryItem actionsPublication = null;
        // With no config, a publication on the issue supplies both the service and an article
        // config from ActionsConfig.forArticle; otherwise the given config, possibly null, is used
        // together with the issue info.
        if (config == null && issueInfo != null && issueInfo.getPublication() != null) {
            actionsPublication = issueInfo.getPublication();
            articleService = AppContainer.instance().getPressReaderCore().getService(actionsPublication.getServiceName());
        }
        TalveRexPopup toolsPopup;
        if (actionsPublication != null) {
            toolsPopup = new TalveRexPopup(ctx, viewType, actionsPublication.getIssueInfo(), articleService, ActionsConfig.forArticle(articleService, actionsPublication));
        } else {
            toolsPopup = new TalveRexPopup(ctx, viewType, issueInfo, articleService, config);
        }
        toolsPopup.actionsController = actionsCallback;
        // Stored so that onActivityResult can forward to the most recently built popup.
        this.popup = toolsPopup;
        return toolsPopup;
    }

    /**
     * Does nothing when no dialog is held; clearing the field makes the next restrictions request
     * create a fresh dialog.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Results arriving before any popup has been created are ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        TalveRexPopup popup = this.popup;
        if (popup != null) {
            popup.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a bundle describing the shared item and, when an issue is known, its title, cid,
     * date, service name and current page, then opens the navigator's subscription screen with
     * request code -1.
     */
    public final void showShareMenu(Article article) {
        Bundle bundle = new Bundle();
        MyLibraryItem sharedIssue = this.issue;
        // The presenter's issue takes priority; the article's publication is only a fallback.
        if (sharedIssue == null && article.issue != null) {
            sharedIssue = article.issue.getPublication();
        }
        if (article != null) {
            // A shared object from the listener replaces the article as the subject of the bundle,
            // but the article's primary URL is still used.
            Object sharedObject = listener.getSharedObject();
            if (sharedObject != null) {
                Log.v("ArticlePopupPresenter", "shared object: " + sharedObject);
                bundle = AppContainer.instance().getNavigator().createSharedObjectBundle(sharedObject, article.getPrimaryUrl());
            } else {
                Log.v("ArticlePopupPresenter", "shared article: " + article);
                bundle = AppContainer.instance().getNavigator().createSharedObjectBundle(article, article.getPrimaryUrl());
            }
        }
        if (sharedIssue != null) {
            Issue info = sharedIssue.getIssueInfo();
            // putAll merges the issue keys into the subject bundle, so both travel together; the
            // service name comes from the presenter's service field.
            bundle.putAll(AppContainer.instance().getNavigator().createIssueBundle(info.getTitle(), info.getCid(), info.getDateString(), false, service.getName()));
            bundle.putInt("issue_page", sharedIssue.currentPageNumber);
        }
        AppContainer.instance().getNavigator().openSubscriptionScreen(AppNavigator.RouterFragmentLookup.getRouterFragment(context), bundle, -1);
    }

    public final void showArticleMenu(final int x, final int y, final View anchor, final Article article, final boolean isGroup) {
        // Cancels any pending restrictions request and closes an earlier progress dialog first, so
        // a stale response cannot open a popup over a newer tap.
        disposables.clear();
        dismissProgress();
        // Articles without an issue get a page-level config from ActionsConfig.forPage and never
        // offer printing.
        if (article.issue == null) {
            ActionsConfig config = ActionsConfig.forPage(resolveService(article), article);
            final TalveRexPopup popup = createPopup(article, config);
            popup.options.printingEnabled = false;
            popup.anchorView = anchor;
            // The page number falls back to 0 when the article has no page.
            popup.showForArticle(article, null, x, y, article.page == null ? 0 : article.page.pageNumber);
        } else if (article.issue.getPublication() == null || !article.issue.getPublication().isPdfDownloaded) {
            showDefaultPopup(x, y, anchor, article, isGroup);
        } else {
            // Use the content restrictions cached for this issue, if any
            File restrictionsFile = new File(StorageUtils.getSubdirectory("restrictions"), article.issue.getIssueId());
            MyLibraryItem issue = article.issue.getPublication();
            Service service = resolveService(article);
            ActionsConfig config = null;
            try {
                if (restrictionsFile.exists()) {
                    // The whole file is read as text and parsed into a JSON tree, and its object
                    // form supplies overrides for this issue and service.
                    String json = FileUtils.readStream(new FileInputStream(restrictionsFile)).toString();
                    JsonElement jsonTree = new JsonParser().parse(json);
                    if (jsonTree != null) {
                        config = ActionsConfig.applyJsonOverrides(jsonTree.getAsJsonObject(), issue, service);
                    }
                }
            } catch (IOException e) {
                // A read failure is only logged; config stays null and control falls through to
                // the network request.
                logging.Logger.e(e);
            }
            if (config != null) {
                // Cached restrictions show the popup at once, with printing off.
                showPopupWithConfig(x, y, anchor, article, config, false);
                return;
            }
            // A dialog that is already showing is reused instead of stacking another; touching
            // outside cancels it, which calls RestrictionsCancelListener with this presenter.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = AppContainer.instance().getPageRepository().createProgressDialog(context, AppContainer.instance().appContext.getResources().getString(R.string.dlg_processing), true, null);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(new RestrictionsCancelListener(0, this));
            }
            // Otherwise request the restrictions from the service
            CompositeDisposable requests = disposables;
            String issueId = article.issue.getIssueId();
            MyLibraryItem requestIssue = article.issue.getPublication();
            Service requestService = resolveService(article);
            // The single issue id is sent as the issues parameter of the
            // contentRestrictions/issues request.
            ServiceRequest request = new ServiceRequest(requestService, "contentRestrictions/issues");
            request.addParameter("issues", issueId);
            io.reactivex.Single response = request.execute();
            RestrictionsLoader loader = new RestrictionsLoader(issueId, requestIssue, requestService);
            // The response is mapped through RestrictionsLoader for this issue and service, and
            // results arrive on the Android main thread so the handlers can work with views.
            io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleMap<>(response, loader).observeOn(AndroidSchedulers.mainThread());
            ContentRestrictionsSuccess onSuccess = new ContentRestrictionsSuccess(this, article, anchor, x, y);
            ContentRestrictionsError onError = new ContentRestrictionsError(this, article, anchor, x, y, isGroup);
            // Both handlers get the tap position and anchor so either can still show a popup; only
            // the error handler also gets isGroup.
            io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
            single.subscribe(observer);
            // Adding the observer to disposables lets the next showArticleMenu cancel this request
            // through clear.
            requests.add(observer);
        }
    }

    /**
     * Popup without restrictions: translation is gated by isFeatureEnabled, text viewing and
     * printing are off, and page viewing follows the app config.
     */
    public final void showDefaultPopup(int x, int y, View anchor, Article article, boolean isGroup) {
        AppConfiguration appConfig = AppContainer.instance().getAppInfo();
        TalveRexPopup popup = createPopup(article, null);
        popup.options.translationEnabled = popup.options.translationEnabled & isFeatureEnabled();
        popup.options.textViewingEnabled = false;
        popup.options.pageViewingEnabled = appConfig.viewing.pageViewing;
        popup.options.printingEnabled = false;
        // Listening needs the app setting and, when the presenter has an issue, that issue's radio
        // support; for example, with listening on and no presenter issue it starts enabled.
        boolean listeningEnabled = issue == null || issue.isRadioSupported();
        popup.options.listeningEnabled = appConfig.viewing.listening && listeningEnabled ;
        // Outside a group, listening is cleared when TalveRexBlock reports listening available or
        // when the article's publication lacks radio support, and comments, bookmarks and general
        // sharing are turned off; this branch reads article.issue, so the article must have an
        // issue.
        if (!isGroup) {
            popup.options.listeningEnabled &= !TalveRexBlock.ListenRules.isListenAvailable(article, popup.options, appConfig);
            if (article.issue.getPublication() != null) {
                popup.options.listeningEnabled &= article.issue.getPublication().isRadioSupported();
            }
            popup.options.commentingEnabled = false;
            popup.options.bookmarksEnabled = false;
            popup.options.generalSharingEnabled = false;
        }
        popup.anchorView = anchor;
        popup.showForArticle(article, null, x, y, article.page == null ? 0 : article.page.pageNumber);
    }

    /**
     * Page-set popup for an issue group: it uses the presenter's service and a fresh
     * IssueCallbacks rather than ArticlePopupCallbacks, carries no issue info or article, and
     * shows the group's page numbers at position 0,0 with page 0. It bypasses createPopup, so
     * translation is not gated here.
     */
    public final void showPopupForItem(IssueGroup item, View anchor) {
        ActionsConfig config = ActionsConfig.forPage(service, null);
        IssueCallbacks actionsCallback = new IssueCallbacks();
        Activity ctx = AppNavigator.RouterFragmentLookup.findActivity(context);
        AppContainer.instance().getPressReaderCore().ensureLoaded();
        TalveRexPopup toolsPopup = new TalveRexPopup(ctx, listener.getViewType(), null, service, config);
        toolsPopup.actionsController = actionsCallback;
        popup = toolsPopup;
        toolsPopup.anchorView = anchor;
        toolsPopup.options.textViewingEnabled = false;
        toolsPopup.options.pageViewingEnabled = false;
        toolsPopup.options.generalSharingEnabled = true;
        toolsPopup.showForArticle(null, item.pageNumbers, 0, 0, 0);
    }

    /**
     * The config must be non-null because its listeningEnabled flag is read; listening needs both
     * that flag and the app listening setting, and the caller decides printing.
     */
    public final void showPopupWithConfig(int x, int y, View anchor, Article article, ActionsConfig config, boolean printingEnabled) {
        final TalveRexPopup popup = createPopup(article, config);
        popup.options.textViewingEnabled = false;
        popup.options.pageViewingEnabled = AppContainer.instance().getAppInfo().viewing.pageViewing;
        popup.options.printingEnabled = printingEnabled;
        popup.options.listeningEnabled = config.listeningEnabled && AppContainer.instance().getAppInfo().viewing.listening;
        popup.anchorView = anchor;
        popup.showForArticle(article, null, x, y, article.page == null ? 0 : article.page.pageNumber);
    }

    public final void openArticleDialog(Article article, String str, boolean inFlow) {
        // The article open is recorded with the lifecycle tracker before the comments view is
        // shown; IssueHost wraps this presenter as that view's host, and str is passed through
        // unchanged.
        AppContainer.instance().lifecycleTrackerValue().openArticle(AppNavigator.RouterFragmentLookup.findActivity(context), article);
        AppNavigator navigator = AppContainer.instance().getNavigator();
        IssueHost host = new IssueHost(this);
        navigator.showComments(context, article, str, inFlow, host);
    }

    /**
     * Implemented by the reader host: it supplies the view mode and the shared object and receives
     * the actions forwarded by ArticlePopupCallbacks.
     */
    public interface PopupActions {

        ViewMode getViewType();

        Object getSharedObject();

        void onArticleSelected(Article article);

        void onTextSelected(String text);

        void onArticleShared(Article article);

        void onArticleViewed(View view, Article article);

        void onLinkOpened(SearchQuery query);
    }


}
