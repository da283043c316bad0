/*
 * Hosts the native reading flow as a stack of full-screen child views inside a CoordinatorLayout.
 * Feeds, article pagers, profile, bookmarks, search results, opinion and comment screens are
 * pushed with addView and popped by an animated removal, and the last child is the one on screen.
 * The overridden addView and removeView keep that stack consistent: they pause the old top's page
 * loading, wire search boxes, release detached children and report the navigation mode to the
 * web-view listener. initViews runs from every constructor and builds the NativeFlowController,
 * whose callbacks route back here. initialize must run before child screens are pushed, because it
 * creates the flowListener that every new child receives. The whole flow fades in and out under
 * the hiding and transitioning flags, and activity results are routed to the top child by request
 * code.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import am.Completable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.j_2;

import bj.ScreenSizeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.factories.AppSettings;

import cj.FlowAdapter;

import io.reactivex.disposables.CompositeDisposable;
import com.appboy.l_2;
import com.bluelinelabs.conductor.Router;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslateDialog;
import com.evsanor.pressreader.android.reading.nativeflow.flows.BookmarksView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.DataProviderView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.OpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.ProfileView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.SearchResultsView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowState;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.model.UserInfo;

import dc.IssueHeaderClickListener;

import dk.ImageServer;

import e0.ColorResources;

import ee.HomeFeedService;
import ee.InjectedArticleLoader;

import eg.CreateOpinionClickListener;
import eg.Opinion;
import eg.OpinionBackClickListener;
import eg.OpinionSubmitListener;

import ei.ArticleHandler;
import ei.FlowParams;
import ei.NativeFlowView;

import ep.odyssey.PdfDocumentController;

import fc.ConnectivityMonitor;
import fc.HomeFeedUpdateFilter;
import fc.NetworkState;
import app.access.Resource;
import app.factories.Strings;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadListener;
import fi.HomeFeedConsumer;
import fi.NotesCallback;
import fi.ProfileUpdateFilter;
import fi.SmartFlowCallback;
import flowui.TranslatableFlow;

import fm.ErrorHandlers;

import app.config.AppConfig;
import app.actions2.IdleTimeoutActivity;

import gi.CachedFlowState;
import gi.CollectionChangeListener;
import app.homefeed.CollectionFeedSource;
import gi.FlowState;
import gi.IssueFeedSource;
import gi.OpinionFeedSource;
import gi.ProfileFeedSource;
import gi.SearchFeedSource;
import gi.SimilarArticlesFeedSource;
import gi.UserCollectionFeedSource;

import analytics3.ReaderEventListener;

import hd.UserUpdatedEvent;

import hi.FlowLoader;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.pdf.ArticleImageLoader;

import io.reactivex.internal.operators.completable.CompletableEmpty;

import j.ThemeContextWrapper;

import java.io.File;
import java.util.List;
import java.util.Locale;

import jm.ObservableFilter;

import kc.PageLoader;

import logging.ErrorLogger;

import l2.ToastUtils;

import lh.ResultHandler;

import mb.RxSchedulers;

import mi.ArticleOptionsDialog;

import of.CommentsErrorHandler;
import of.PriraLioParams;
import app.priralio.NewspaperOpener;

import org.json.JSONObject;

import p6.UserCollection;

import pi.FlowListener;
import pi.FollowButtonLayoutListener;
import pi.HomeFeedTokenConsumer;
import pi.ProfileSettingsClickListener;

import bus.EventBus;

import com.evsanor.pressreader.android.PageController;

import comments.Comment;
import qi.TextSelection;

import translation.Translator;

import td.ArticleItem;
import td.ArticlePage;
import td.Page;

import te.AutoTranslateSettings;
import te.TranslationPlace;

import ve.ViewErrorHandler;

import w.Services;

import wc.CatalogHit;
import wc.FilterFactory;

import y.IssueTextItemListener;

import component.AppComponent;
import app.di4.AppComponentImpl;
import app.component.ImageLoaderProvider;

/**
 * Child index 0 is the bottom of the navigation stack and getChildCount() - 1 the visible top, so
 * most lookups below scan from the end toward index 0.
 */
public class NativeSmartFlow extends CoordinatorLayout implements NativeFlowView {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Cleared wholesale by openProfile before it subscribes again, so that clear also cancels the
     * user-update subscription that showHomeFeed adds here; disposed in release, after which
     * RxJava disposes any further additions at once.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the injected-article load started by showHomeFeed; disposed together with disposables
     * in release.
     */
    public CompositeDisposable secondaryDisposables = new CompositeDisposable();

    /**
     * Set by initialize; onCatalogClick falls back to the activity's router when this is still
     * null.
     */
    public Router router;
    /**
     * Lets closeTopView pop the last remaining child and notify onClose; when false, a back press
     * on a single child can only clear an active search query.
     */
    public boolean backEnabled = true;
    /**
     * True while the fade-out started by hideFlow runs; blocks both hideFlow and showFlowAnimated
     * from starting another animation until it ends.
     */
    public boolean hiding;
    /**
     * True during the fade-in started by showFlowAnimated and cleared in its end callback; while
     * set, hideFlow does nothing beyond hiding the keyboard.
     */
    public boolean transitioning;
    /**
     * Only assigned in SmartFlow mode through setMyLibraryItem; it also decides which service
     * initialize selects and feeds the issue text view in showArticle.
     */
    public MyLibraryItem myLibraryItem;
    public PdfDocumentController pdfController;
    /**
     * Created in initialize and handed to every child view built afterwards, so views pushed
     * before initialize would receive null.
     */
    public FlowListener flowListener;
    public ArticleHtmlWebViewRoot.Listener webViewListener;
    /**
     * Built in initViews; setService and setMyLibraryItem copy their values into it so both
     * objects see the same service and library item.
     */
    public NativeFlowController nativeFlowController;
    /**
     * The search view of the first FlowBlockListView ever added; later feeds keep their own boxes,
     * but isSearching and closeTopView look only at this one.
     */
    public SearchView searchView;
    public Service service;
    public j_2 lifecycleOwner;
    public FlowLoader flowLoader;
    public ScreenSizeListener sizeListener;
    public ArticleImageLoader articleImageLoader;
    /**
     * Passed unchanged to each ArticlesView that showArticle creates.
     */
    public boolean pendingInit = false;
    /**
     * Set by showArticle and by setLastArticle when the reporting view is on top; hideFlow passes
     * it to onHide when no article is given.
     */
    public ArticleItem currentArticle;
    /**
     * Output file for the camera capture; reset on each onTakePhoto, read back for request 10003
     * and deleted in release.
     */
    public Uri cameraImageUri;
    public AppSettings settings;
    /**
     * Used as the article list when no FlowBlockListView is in the stack: showArticle takes its
     * adapter and openArticle its state.
     */
    public FlowAdapter fallbackAdapter;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view; showCreateOpinion hands it to the opinion listeners.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 100006 with an Opinion payload is acted on, by showing that opinion; every
            // message, matched or not, still goes to the base handleMessage.
            switch (msg.what) {
                case 100006:
                    if (msg.obj instanceof Opinion) {
                        showOpinion(((Opinion) msg.obj));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public NativeSmartFlow(Context context) {
        // The theme wrapper has to be built inside the super call, because super must be the first
        // statement; with forceLightTheme on, every child inflated from getContext() then uses the
        // light theme.
        super(AppComponent.getInstance().getAppConfiguration().theme.forceLightTheme ? new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar) : context);
        // Each constructor ends here, so the dependencies and the controller exist before any
        // caller can reach initialize.
        initViews();
    }
    public NativeSmartFlow(Context context, AttributeSet attrs) {
        super(AppComponent.getInstance().getAppConfiguration().theme.forceLightTheme ? new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar) : context, attrs);
        initViews();
    }
    public NativeSmartFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(AppComponent.getInstance().getAppConfiguration().theme.forceLightTheme ? new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar) : context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Pulls the screen-size listener, image loader and settings from the app component, installs a
     * layout listener and wires the NativeFlowController's callbacks back into this view.
     */
    public final void initViews() {
        setContentDescription(getContext().getString(R.string.smartflow_desc));
        // The cast to AppComponentImpl is needed to reach the provider fields; another component
        // implementation would throw ClassCastException here.
        AppComponentImpl appComponent = (AppComponentImpl) AppComponent.getInstance().component;
        this.sizeListener = appComponent.screenSizeListenerProvider.get();
        this.articleImageLoader = ImageLoaderProvider.provide(appComponent.appModule);
        this.settings = appComponent.settingsProvider.get();
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares negated heights and widths, so only a real size change is reported.
                // Moving from (0,0,100,200) to (10,10,110,210) keeps top - bottom at -200 and left
                // - right at -100, so nothing is sent.
                if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
                    int width = right - left;
                    // Zero-sized layouts are never forwarded; the listener only sees positive
                    // width and height.
                    if (width > 0) {
                        int height = bottom - top;
                        if (height > 0) {
                            sizeListener.onSizeChanged(getContext(), width, height);
                        }
                    }
                }
            }
        });

        // The controller receives clicks from article popups; the listener below routes them back
        // to this view's screens.
        nativeFlowController = new NativeFlowController(getContext());
        nativeFlowController.listener = new NativeFlowController.Listener() {
            @Override
            public void onOpinionClick(Opinion opinion) {
                showOpinion(opinion);
            }

            @Override
            public void onCloseFlow(ArticleItem article) {
                // The listener is told first, and only when the topmost feed is in SmartFlow mode
                // is the flow itself dismissed.
                webViewListener.onHide(article, false, true);
                // Inside this anonymous class getMode() resolves to the listener's own method
                // below, which returns the mode of the topmost FlowBlockListView rather than that
                // of the top child.
                if (getMode() == SmartFlowState.Mode.SmartFlow) {
                    dismissCurrent();
                }
            }

            @Override
            public void onIssueClick(ArticleItem article) {
                openIssueOrArticle(NativeSmartFlow.this, article, true);
            }

            @Override
            public SmartFlowState.Mode getMode() {
                return getLastFlowBlockMode();
            }

            @Override
            public void onArticleOptions(ArticleItem article, View finishView) {
                showArticleOptions(article, finishView);
            }

            @Override
            public void onSettingsChanged(String mode, int height) {
                // Re-renders every child after a reading-settings change: feeds rebind their rows,
                // and article detail views are bound again with their own current values so the
                // new settings apply.
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = getChildAt(i);
                    if (childAt instanceof FlowBlockListView) {
                        ((FlowBlockListView) childAt).recyclerView.getAdapter().notifyDataSetChanged();
                    } else if (childAt instanceof ArticleDetailsView) {
                        ((ArticleDetailsView) childAt).bind(
                            ((ArticleDetailsView) childAt).article,
                            ((ArticleDetailsView) childAt).state,
                            ((ArticleDetailsView) childAt).mode,
                            ((ArticleDetailsView) childAt).service,
                            ((ArticleDetailsView) childAt).language,
                            ((ArticleDetailsView) childAt).options);
                    }
                }
            }

            @Override
            public void onProfileClick(androidx.appcompat.widget.m_2 jsonView) {
                showProfileFromJson(jsonView);
            }

            @Override
            public void onSearch(androidx.appcompat.widget.m_2 query) {
                showSearch(query);
            }

            @Override
            public Object getFeedState() {
                // Returns the topmost feed's state; when there is no feed but an ArticlesView is
                // on top, the shared flowLoader adapter's state is returned instead; otherwise
                // null.
                FlowBlockListView lastFlowBlockListView = getLastFlowBlockListViewOf(NativeSmartFlow.this);
                if (lastFlowBlockListView != null) {
                    return lastFlowBlockListView.adapter.state;
                }
                ArticlesView articlesView = getArticlesViewOf(NativeSmartFlow.this);
                if (articlesView != null) {
                    return flowLoader.adapter.state;
                }
                return null;
            }
        };
    }

    /**
     * Walks from the top child downward and reports the first recognised mode to the web-view
     * listener. A BookmarksView or HomeFeedView reports its own mode, and a ProfileView whose
     * source answers isProfile(null) reports Profile. Any other view, including a non-matching
     * ProfileView, is skipped, and when nothing matches no mode is sent.
     */
    public final void updateNavigationState() {
        // Without a listener there is nobody to notify, so calls made before setListener are
        // ignored.
        if (webViewListener == null) {
            return;
        }
        int childCount = getChildCount() - 1;
        while (true) {
            if (childCount < 0) {
                return;
            }
            View childAt = getChildAt(childCount);
            if (childAt instanceof FlowBlockListView) {
                if (childAt instanceof BookmarksView) {
                    webViewListener.onModeChanged(((BookmarksView) childAt).getMode());
                    return;
                }
                if (childAt instanceof HomeFeedView) {
                    webViewListener.onModeChanged(((HomeFeedView) childAt).getMode());
                    return;
                }
                if (childAt instanceof ProfileView) {
                    FlowAdapter adapter = ((ProfileView) childAt).adapter;
                    if (adapter != null) {
                        FlowState flowState = adapter.state;
                        // The cast relies on ProfileView adapters holding a ProfileFeedSource,
                        // which showProfileView sets up.
                        if (flowState != null
                            && ((ProfileFeedSource) flowState).isProfile(null)) {
                            webViewListener.onModeChanged(SmartFlowState.Mode.Profile);
                            return;
                        }
                    }
                }
            }
            childCount--;
        }
    }

    /**
     * Returns the top of the stack, or null when the flow has no children.
     */
    private View getLastChild() {
        if (getChildCount() > 0) {
            return getChildAt(getChildCount() - 1);
        }
        return null;
    }

    /**
     * Static forms that take the instance; the listeners and static helpers in this class use them
     * to reach the private lookups.
     */
    public static View getLastChildOf(NativeSmartFlow nativeSmartFlow) {
        return nativeSmartFlow.getLastChild();
    }

    /**
     * Finds the nearest FlowBlockListView from the top, skipping article or comment views stacked
     * above it; returns null if the stack holds no feed.
     */
    private FlowBlockListView getLastFlowBlockListView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            if (childAt instanceof FlowBlockListView) {
                return (FlowBlockListView) childAt;
            }
        }
        return null;
    }

    public static FlowBlockListView getLastFlowBlockListViewOf(NativeSmartFlow nativeSmartFlow) {
        return nativeSmartFlow.getLastFlowBlockListView();
    }

    /**
     * Only inspects the top child; an ArticlesView lower in the stack is not found.
     */
    private ArticlesView getArticlesView() {
        View lastChild = getLastChild();
        if (lastChild instanceof ArticlesView) {
            return (ArticlesView) lastChild;
        }
        return null;
    }

    public static ArticlesView getArticlesViewOf(NativeSmartFlow nativeSmartFlow) {
        return nativeSmartFlow.getArticlesView();
    }

    private PageController getPageController() {
        return AppComponent.getInstance().getPageController();
    }

    public static PageController getPageControllerOf(NativeSmartFlow nativeSmartFlow) {
        return nativeSmartFlow.getPageController();
    }

    private Router getDialogRouter() {
        return PageController.getDialogRouter(getContext());
    }

    /**
     * Assigning through this setter keeps the controller's libraryItem in step with the field.
     */
    private void setMyLibraryItem(FlowParams item) {
        myLibraryItem = item.libraryItem;
        nativeFlowController.libraryItem = myLibraryItem;
    }

    /**
     * As with setMyLibraryItem, the controller gets the same service so its popups act on the same
     * account.
     */
    private void setService(Service service) {
        this.service = service;
        nativeFlowController.service = service;
    }

    @Override
    public void setListener(ArticleHtmlWebViewRoot.Listener listener) {
        webViewListener = listener;
    }

    @Override
    public void setPdfController(PdfDocumentController pdfController) {
        this.pdfController = pdfController;
    }

    /**
     * Stores the router and loader, builds the flowListener given to every child, pushes the first
     * screen for TopNews or Bookmarks mode, and picks the service last. SmartFlow mode only
     * records the library item and pushes nothing.
     */
    @Override
    public void initialize(SmartFlowState.Mode mode, ViewGroup newspaperContainer,
                           FlowParams item, j_2 lifecycleOwner,
                           FlowLoader flowLoader, Router router) {
        this.router = router;
        this.flowLoader = flowLoader;
        this.lifecycleOwner = lifecycleOwner;

        flowListener = new FlowListener() {
            @Override
            public void setLastArticleDisplayed(FlowBlockListView articlesView, ArticleItem article) {
                setLastArticle(articlesView, article);
            }

            @Override
            public void onArticleOpen(ArticleItem article, Page page) {
                openArticle(article, page, null, getMode());
            }

            @Override
            public void onArticleCategoryClick(ArticleItem article, String category) {
                // Stores the new handler as the controller's current one and opens it with the
                // clicked category; the cast assumes createHandler returns an ArticlePopup.
                NativeFlowController controller = nativeFlowController;
                ((ArticlePopup) (controller.currentHandler = controller.createHandler(article, null))).open(article, category);
            }

            @Override
            public void onArticleActionClick(ArticleItem article, View finishView) {
                // Action and plain article clicks differ only in the last flag passed to the
                // controller.
                nativeFlowController.openArticle(article, 0, 0, finishView, false, true);
            }

            @Override
            public void onArticleClick(ArticleItem article, View finishView) {
                nativeFlowController.openArticle(article, 0, 0, finishView, false, false);
            }

            @Override
            public void onMyLibraryClick() {
                webViewListener.onMyLibraryClick();
            }

            @Override
            public void onLibraryClick() {
                getPageController().openLibrary(getContext());
            }

            @Override
            public void onCatalogClick(CatalogHit hit) {
                NewspaperFilter filter = FilterFactory.create(hit, NewspaperFilter.SortOption.Rate);
                // A filter counts as filtered when it names a region, a category or a language. A
                // hit carrying only a language gives isFiltered true, so openCatalog receives true
                // and then false for the two flags.
                boolean isFiltered = filter.region != null || !filter.categories.isEmpty() || !filter.languages.isEmpty();
                // Prefers the router from initialize and falls back to the activity's router; with
                // neither, the click is dropped.
                Router activeRouter = NativeSmartFlow.this.router;
                if (activeRouter == null) {
                    activeRouter = PageController.getRouter(getContext());
                }
                if (activeRouter != null) {
                    getPageController().openCatalog(activeRouter, filter, isFiltered, !isFiltered);
                }
            }

            @Override
            public void onBookmarksClick(String sectionId, List<Collection> collections, Collection selectedCollection) {
                showBookmarks(sectionId, collections, selectedCollection);
            }

            @Override
            public void onOpinionClick(Opinion opinion) {
                showOpinion(opinion);
            }

            @Override
            public void onNewspaperClick(NewspaperInfo newspaperInfo, boolean withAppsView) {
                // Opens the chosen newspaper straight into the reader, with the apps view shown as
                // the caller asks.
                IdleTimeoutActivity activity = (IdleTimeoutActivity) PageController.getActivity(getContext());
                PriraLioParams.Builder paramsBuilder = new PriraLioParams.Builder(newspaperInfo);
                paramsBuilder.withAppsView = withAppsView;
                paramsBuilder.openReader = true;
                NewspaperOpener.open(
                    activity,
                    paramsBuilder,
                    null);
            }

            @Override
            public void onTextSelected(ArticleItem article, TextSelection textSelection) {
                // Offline selections only show the connection toast; online ones go to the
                // web-view listener.
                if (!isOfflineAndToast(NativeSmartFlow.this)) {
                    webViewListener.onTextSelected(article, textSelection);
                }
            }

            @Override
            public void onSubscribeClick(boolean tabCTA) {
                webViewListener.onSubscribeClick(tabCTA);
            }

            @Override
            public void onSimilarArticlesClick(ArticleItem article) {
                showSimilarArticles(article);
            }

            @Override
            public void onCreateOpinionClick() {
                showCreateOpinion();
            }

            @Override
            public void onShareClick(ArticleItem article) {
                nativeFlowController.shareArticle(article);
            }

            @Override
            public void onCommentClick(Comment comment, View finishView) {
                nativeFlowController.showComment(comment, finishView, 0, 0);
            }

            @Override
            public void onProfileClick(String profileId) {
                openProfile(profileId, null);
            }

            @Override
            public void onSettingsClick() {
                webViewListener.onSettingsClick();
            }

            @Override
            public void onPickPhoto() {
                // A generic image picker; its result returns to onActivityResult under request
                // code 10002, where the top ProfileView receives the chosen picture.
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_PICK);
                photoPickerIntent.putExtra("return-data", true);
                try {
                    PageController.getActivity(getContext()).startActivityForResult(photoPickerIntent, 10002);
                } catch (ActivityNotFoundException | NullPointerException anfe) {
                    Toast.makeText(getContext(), R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTakePhoto() {
                // Cleared first so a failed temp-file creation leaves null rather than the
                // previous capture's path.
                cameraImageUri = null;
                try {
                    // Creates a unique cover*.jpg in the temp directory; any failure is only
                    // printed, and the camera is still launched with a null output.
                    File folder = ConnectivityMonitor.getDirectory("temp");
                    cameraImageUri = Uri
                        .fromFile(File.createTempFile(
                            "cover",
                            ".jpg",
                            folder));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the photo to
                // cameraImageUri; request code 10003 brings control back to onActivityResult.
                cameraIntent.putExtra("output", cameraImageUri);
                cameraIntent.putExtra("return-data", true);

                try {
                    PageController.getActivity(getContext()).startActivityForResult(cameraIntent, 10003);
                } catch (Throwable t) {
                    Toast.makeText(getContext(), R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBackClick() {
                // Closes the top child with the downward slide, and also lets an
                // AddCommentViewFlow consume the back press first.
                closeTopView(true, true);
            }

            @Override
            public void onUserProfileClick(String profile) {
                getContext();
                getPageControllerOf(NativeSmartFlow.this).getUserProfileScreen();
                throw null;
            }

            @Override
            public void onSectionClick(HomeFeedSection section) {
                // Dispatches on section type: 0 and 4 open home sections keyed "topnews" and
                // "readerschoice", 6 opens a category, 7 pushes a user collection; any other type
                // does nothing.
                switch (section.type) {
                    case 0:
                        getPageControllerOf(NativeSmartFlow.this).openHomeSection(
                                NativeSmartFlow.this.router,
                                section,
                                "topnews");
                        break;
                    case 4:
                        getPageControllerOf(NativeSmartFlow.this).openHomeSection(
                                NativeSmartFlow.this.router,
                                section,
                                "readerschoice");
                        break;
                    case 6:
                        getPageControllerOf(NativeSmartFlow.this).openCategory(
                                NativeSmartFlow.this.router,
                                section);
                        break;
                    case 7:
                        // Section id has the form "<prefix>_<collectionId>"
                        String[] idArgs = section.id.split("_");
                        // For an id such as x_42, idArgs is [x, 42] and the id is 42. Only the
                        // second piece is read, and a non-numeric piece throws
                        // NumberFormatException.
                        long id = Long.parseLong(idArgs[1]);
                        UserCollectionFeedSource userCollectionSource = new UserCollectionFeedSource(
                                service,
                                new UserCollection(id, section.name));
                        BookmarksView bookmarksView = new BookmarksView(
                                NativeSmartFlow.this,
                                flowListener,
                                pdfController,
                                sizeListener);
                        // The view is added before its adapter is created so addView's search
                        // wiring and pausing of the previous top happen first.
                        addView(bookmarksView);
                        bookmarksView.adapter = bookmarksView.createAdapter(userCollectionSource);
                        // The new layout shows the collection name in its title view and needs its
                        // layout manager set up, while the older layout puts the name in the
                        // toolbar.
                        if (bookmarksView.useNewLayout) {
                            bookmarksView.titleView.setText(userCollectionSource.getTitle());
                            bookmarksView.setupLayoutManager();
                        } else {
                            bookmarksView.setToolbarTitle(userCollectionSource.getTitle(), null);
                        }
                        bookmarksView.recyclerView.setAdapter(bookmarksView.adapter);
                        showFlowAnimated();
                        break;
                }
            }
        };
        // Only SmartFlow mode records the library item; TopNews pushes the home feed for the given
        // section and Bookmarks opens the current user's default collection.
        if (mode == SmartFlowState.Mode.SmartFlow) {
            setMyLibraryItem(item);
        } else if (mode == SmartFlowState.Mode.TopNews) {
            showHomeFeed(item.sectionId, false);
        } else if (mode == SmartFlowState.Mode.Bookmarks) {
            String myProfileId = AppComponent.getInstance().getServiceManager().getCurrentService().getUserId();
            showBookmarks(myProfileId, null, Collection.createDefault());
        }
        // Uses the service named by the library item when there is one, otherwise the default
        // service; because this runs last, screens built in the branch above see the service set
        // by any earlier call.
        setService(myLibraryItem != null ? AppComponent.getInstance().getServiceManager().getService(myLibraryItem.getServiceName()) : Services.getDefault());
    }

    /**
     * In library-only builds the library opens instead. Otherwise the mode is worked out from the
     * stack: SmartFlow or no mode hides this flow and returns to the reader, while any other mode
     * opens the article's newspaper issue.
     */
    public static void openIssueOrArticle(NativeSmartFlow nativeSmartFlow, ArticleItem article, boolean smartFlowToPress) {
        if (nativeSmartFlow.settings.general.libraryOnly) {
            nativeSmartFlow.getPageController().openLibrary(nativeSmartFlow.getContext());
            return;
        }

        SmartFlowState.Mode mode = null;
        View currentView = nativeSmartFlow.getLastChild();
        if (currentView instanceof FlowBlockListView) {
            mode = nativeSmartFlow.getMode();
        } else {
            if (currentView instanceof ArticleDetailsView
                    || currentView instanceof ArticlesView) {
                // An article pager or detail view on top is dropped at once, without animation,
                // before the feeds are scanned.
                nativeSmartFlow.removeView(currentView);
            }
            // Ends with the mode of the bottom-most feed in the stack
            for (int i = nativeSmartFlow.getChildCount() - 1; i >= 0; i--) {
                // The loop keeps overwriting mode as it moves down, so the feed nearest index 0
                // decides.
                View childAt = nativeSmartFlow.getChildAt(i);
                if (childAt instanceof FlowBlockListView) {
                    mode = ((FlowBlockListView) childAt).getMode();
                }
            }
        }
        if (mode == null || mode == SmartFlowState.Mode.SmartFlow) {
            View lastChildOf = getLastChildOf(nativeSmartFlow);
            // The top feed's paging is reset before hiding so it starts fresh when shown again.
            if (lastChildOf instanceof FlowBlockListView) {
                ((FlowBlockListView) lastChildOf).pageLoader.reset();
            }
            // Fades the flow out and passes the article to onHide with reverse set.
            nativeSmartFlow.hideFlow(article, false, true);
            return;
        }
        // Opens the issue by its cid and the article's issue date; smartFlowToPress also becomes
        // fromSmartFlow.
        NewspaperInfo newspaper = NewspaperInfo.create(article.issue.getCid());
        newspaper.date = article.getIssueDate();
        IdleTimeoutActivity activity = (IdleTimeoutActivity) PageController.getActivity(nativeSmartFlow.getContext());
        PriraLioParams.Builder paramsBuilder = new PriraLioParams.Builder(newspaper);
        paramsBuilder.withAppsView = true;
        paramsBuilder.openReader = true;
        paramsBuilder.smartFlowToPress = smartFlowToPress;
        paramsBuilder.fromSmartFlow = smartFlowToPress;
        NewspaperOpener.open(activity, paramsBuilder, null);
    }

    /**
     * Resolves the visible view, looking inside an ArticlesView for its current page, and ignores
     * views that cannot translate. With an article on a feed it reopens that article in the target
     * language, first offering the auto-translate dialog in TextView mode when the settings ask
     * for it. Otherwise the view translates in place, and the dialog may follow afterwards.
     */
    public static void onLanguageSelected(NativeSmartFlow nativeSmartFlow, ArticleItem article,
                                          Translator.Language originalLanguage, Translator.Language targetLanguage) {
        View lastChild = nativeSmartFlow.getLastChild();
        if (lastChild instanceof ArticlesView) {
            lastChild = ((ArticlesView) lastChild).getCurrentView();
        }
        if (lastChild instanceof TranslatableFlow) {
            AutoTranslateSettings autoTranslateSettings = AppComponent.getInstance().translation.autoTranslateSettings;
            if (article != null && lastChild instanceof FlowBlockListView) {
                if (nativeSmartFlow.getMode() == SmartFlowState.Mode.TextView
                        && autoTranslateSettings.shouldShowDialog(originalLanguage, targetLanguage, TranslationPlace.TEXT_VIEW)) {
                    // The dialog's translate action runs the supplied Runnable.
                    nativeSmartFlow.showAutoTranslateDialog(originalLanguage, targetLanguage, new l_2(nativeSmartFlow, article, targetLanguage));
                } else {
                    nativeSmartFlow.openArticle(article, article.page, targetLanguage, null);
                }
            } else {
                ((TranslatableFlow) lastChild).translate(targetLanguage);
                // Here translation has already happened, so the dialog shown afterwards gets no
                // Runnable and only offers its settings.
                if (nativeSmartFlow.getMode() == SmartFlowState.Mode.TextView
                        && autoTranslateSettings.shouldShowDialog(originalLanguage, targetLanguage, TranslationPlace.ARTICLE_DETAILS)) {
                    nativeSmartFlow.showAutoTranslateDialog(originalLanguage, targetLanguage, null);
                }
            }
        }
    }

    /**
     * Returns true and shows a long toast when there is no connection; callers use the result to
     * abort online-only actions.
     */
    public static boolean isOfflineAndToast(NativeSmartFlow nativeSmartFlow) {
        boolean offline = !NetworkState.isConnected();
        if (offline) {
            ToastUtils.show(
                AppComponent.getInstance().context,
                R.string.error_problem_internet_connection,
                nativeSmartFlow.getContext(),
                Toast.LENGTH_LONG);
        }
        return offline;
    }

    /**
     * Mode of the top child when it is a feed or an article pager; null for any other top view or
     * an empty stack.
     */
    @Override
    public SmartFlowState.Mode getMode() {
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            return ((FlowBlockListView) lastChild).getMode();
        }
        if (lastChild instanceof ArticlesView) {
            return ((ArticlesView) lastChild).getMode();
        }
        return null;
    }

    /**
     * Unlike getMode, looks past article and comment views to the nearest feed.
     */
    public SmartFlowState.Mode getLastFlowBlockMode() {
        FlowBlockListView lastFlowBlockListView = getLastFlowBlockListView();
        if (lastFlowBlockListView != null) {
            return lastFlowBlockListView.getMode();
        }
        return null;
    }

    @Override
    public Completable createFeedSource(List<ArticlePage> pages) {
        return CompletableEmpty.INSTANCE;
    }

    @Override
    public ImageServer getImageServer() {
        return null;
    }

    /**
     * Back-style dismissal from outside: pops the top child with the downward slide.
     */
    @Override
    public void dismissTopView() {
        closeTopView(true, true);
    }

    @Override
    public void hideFlowAnimated(boolean pushOnly, boolean reverse) {
        // Passing no article makes hideFlow report currentArticle.
        hideFlow(null, pushOnly, reverse);
    }

    @Override
    public void setMyLibraryClickFinish(boolean fromClick) {

    }

    @Override
    public void onHidden() {

    }

    /**
     * Order matters: setCurrentActive(false) runs before super.addView, so the view being covered
     * pauses its paging, and the navigation state is refreshed once the new view is on top. Only
     * this one-argument overload is overridden, so children added another way skip this wiring.
     */
    @Override
    public void addView(View child) {
        setCurrentActive(false);
        if (child instanceof FlowBlockListView) {
            SearchView childSearchView = ((FlowBlockListView) child).getSearchView();
            // Submitting a query from any feed's box opens the search results screen.
            childSearchView.setResetTextOnBack(true);
            childSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    showSearch(new androidx.appcompat.widget.m_2(s, 16));
                    // Feeds other than the results view clear their box after submitting so their
                    // header returns to normal; the results view keeps the query shown.
                    if (!(child instanceof SearchResultsView)) {
                        childSearchView.setQuery(null, false);
                    }
                    return true;
                }
            });
            // Only the first feed added becomes searchView; later feeds keep their own boxes
            // unreferenced here.
            if (searchView == null) {
                searchView = childSearchView;
            }
        }
        // Every child fills the whole layout, which is what lets each stack entry cover the one
        // beneath.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(layoutParams);
        super.addView(child);
        updateNavigationState();
    }

    @Override
    public void removeView(View view) {
        // Feed and article detail views release their resources once detached; other children are
        // only detached, and the navigation mode is recomputed for the new top.
        super.removeView(view);
        if (view instanceof FlowBlockListView) {
            ((FlowBlockListView) view).release();
        } else if (view instanceof ArticleDetailsView) {
            ((ArticleDetailsView) view).release();
        }
        updateNavigationState();
    }

    /**
     * Releases feed and detail children without detaching them, ends all subscriptions, releases
     * the controller and deletes any camera temp file. The view should not be reused afterwards,
     * since the disposables are disposed for good.
     */
    @Override
    public void release() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            if (childAt instanceof FlowBlockListView) {
                ((FlowBlockListView) childAt).release();
            } else if (childAt instanceof ArticleDetailsView) {
                ((ArticleDetailsView) childAt).release();
            }
        }
        disposables.dispose();
        secondaryDisposables.dispose();

        nativeFlowController.release();
        if (cameraImageUri != null) {
            File file = new File(cameraImageUri.getPath());
            file.delete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller's active handler sees every result first, whatever its request code,
        // before the branches below check for their own codes.
        ArticleHandler articleHandler =
            nativeFlowController.activeHandler;
        if (articleHandler != null) {
            articleHandler.onActivityResult(requestCode, resultCode, data);
        }
        // Request 30001 attaches the returned content to the comment form inside the top child; it
        // needs at least two children, the form and something beneath it.
        if (requestCode == 30001 && data != null && data.getData() != null && getChildCount() > 1) {
            View addCommentView = getChildAt(getChildCount() - 1).findViewById(R.id.add_comment_view);
            if (addCommentView != null &&
                    addCommentView instanceof AddCommentView) {
                ((AddCommentView) addCommentView).uploadAttachment(data.getData());
            }
        } else if (requestCode == 10002 && data != null && data.getData() != null) {
            // Request 10002 is the photo picker started by onPickPhoto; the picked image goes to
            // the top ProfileView.
            View lastChild = getLastChild();
            if (lastChild != null && lastChild instanceof ProfileView) {
                ((ProfileView) lastChild).setPhoto(data.getData());
            }
        } else if (requestCode == 10003 && resultCode == -1) {
            // Request 10003 is the camera started by onTakePhoto; -1 is Activity.RESULT_OK, so
            // cancelled captures are ignored.
            final View b = getLastChild();
            if (b != null && b instanceof ProfileView) {
                final File a = new File(cameraImageUri.getPath());
                // A non-empty file is used at once; an empty one means the capture is not yet
                // readable, so the polling timer below takes over.
                if (a.length() > 0) {
                    ((ProfileView) b).setPhoto(cameraImageUri);
                }
                else {
                    // The camera may still be writing the photo; poll until it can be decoded
                    CountDownTimer countDownTimer = new CountDownTimer(7000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick tries to decode the file, roughly once per second for
                            // seven seconds; the first successful decode sets the photo and stops
                            // the timer, and if none succeed the photo is never set.
                            if (BitmapFactory.decodeFile(a.getAbsolutePath()) != null) {
                                ((ProfileView) b).setPhoto(cameraImageUri);
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }
            }
        } else if (resultCode == -1 && requestCode == 20004 && data != null && getLastChild() instanceof FlowBlockListView) {
            // Request 20004 returns from the dialog opened by showBackDialog, carrying the
            // back_command that was passed in; results with any other command are ignored.
            switch (data.getIntExtra("back_command", -1)) {
                case 0:
                    // Command 0 opens the account screen for a signed-in user and shows the dialog
                    // again for a guest.
                    if (service != null && !service.isGuest()) {
                        getPageController().openAccount(getDialogRouter(), null);
                    } else {
                        showBackDialog(0);
                    }
                    break;
                case 1:
                    // Command 1 retries opening the opinion editor, which shows the dialog again
                    // if the user is still a guest.
                    showCreateOpinion();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void clearState() {

    }

    @Override
    public void resetState() {

    }

    /**
     * Pops the top child with an upward or downward slide, or closes the whole flow when it is the
     * last one. With a single child and backEnabled false, the only effect is clearing an active
     * search query.
     */
    public final void closeTopView(boolean smartFlowToPress, boolean reverse) {
        View lastChild = getLastChild();
        if (getChildCount() > 1) {
            // A comment form on top may consume the back press itself, but only when
            // smartFlowToPress is set.
            if (smartFlowToPress && lastChild instanceof AddCommentViewFlow &&
                    ((AddCommentViewFlow) lastChild).commentView.onBackPressed()) {
                return;
            }
            if (reverse) {
                animateRemoveDown(lastChild);
            } else {
                animateRemoveUp(lastChild);
            }

            // The leaving view is paused and the one beneath resumed. Removal waits for the
            // animation's end, so the old top is still counted and getChildCount() - 2 is the view
            // being revealed.
            updateScrollState(lastChild, false);
            updateScrollState(getChildAt(getChildCount() - 2), true);
        } else if (backEnabled) {
            // With no children at all nothing is animated, but the listener is still told the flow
            // closed.
            if (getChildCount() == 1) {
                if (reverse) {
                    animateRemoveDown(lastChild);
                } else {
                    animateRemoveUp(lastChild);
                }
            }

            ArticleHtmlWebViewRoot.Listener listener = webViewListener;
            if (listener != null) {
                listener.onClose();
            }
        } else if (isSearching()) {
            searchView.setQuery(null, false);
        }
    }

    /**
     * Fades the view out while sliding it up by the container's height, both over 350 ms, and
     * removes it through removeView once the slide ends, so the child stays in the stack until
     * then.
     */
    public final void animateRemoveUp(final View a) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(a, "alpha", 1, 0);
        fade.setDuration(350).setInterpolator(new LinearInterpolator());

        ObjectAnimator translateY = ObjectAnimator.ofFloat(a, "translationY", 0, -getHeight());
        translateY.setDuration(350).setInterpolator(new AccelerateInterpolator());
        translateY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(a);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(translateY).with(fade);
        set.start();
    }

    /**
     * Slides the view down by the container's height over 350 ms and then removes it through
     * removeView, so the stack count drops only when the animation ends.
     */
    public final void animateRemoveDown(final View a) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(a, "alpha", 1, 0);
        fade.setDuration(350).setInterpolator(new LinearInterpolator());

        ObjectAnimator translateY = ObjectAnimator.ofFloat(a, "translationY", 0, getHeight());
        translateY.setDuration(350).setInterpolator(new AccelerateInterpolator());
        translateY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(a);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(translateY);
        set.start();
    }

    /**
     * True only while the first registered search box holds text.
     */
    public boolean isSearching() {
        return searchView != null && !TextUtils.isEmpty(searchView.getQuery());
    }

    @Override
    public void dismissCurrent() {
        // Resets the top feed's paging before fading the whole flow out without reverse.
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            ((FlowBlockListView) lastChild).pageLoader.reset();
        }
        hideFlow(null, false, false);
    }

    /**
     * Hides the soft keyboard first in every case, then starts hiding only when no fade is
     * running. With pushOnly the listener is told but the view stays visible and the flag clears
     * at once; otherwise a 100 ms fade ends with GONE and onVisibilityChanged.
     */
    public void hideFlow(ArticleItem article, boolean pushOnly, boolean reverse) {
        // getActivity is dereferenced directly, so this needs an activity behind the context.
        View currentFocus = PageController.getActivity(getContext()).getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getContext().getSystemService("input_method"))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        if (!hiding && !transitioning) {
            hiding = true;
            if (webViewListener != null) {
                // A null article falls back to the last article shown, so the listener always gets
                // the best known position.
                webViewListener.onHide(article == null ? currentArticle : article, pushOnly, reverse);
            }
            if (!pushOnly) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(100);
                anim.setInterpolator(new LinearInterpolator());
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hiding = false;
                        setVisibility(View.GONE);
                        if (webViewListener != null) {
                            webViewListener.onVisibilityChanged();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                clearAnimation();
                startAnimation(anim);
            } else {
                hiding = false;
            }
        }
    }

    /**
     * When a home feed is already on top it is refreshed in place: a fresh feed token is
     * requested, and with newIssueOnly the feed is set up again with no section. Otherwise a new
     * feed is pushed, subscribed to user updates, optionally given an injected article, and
     * reported to analytics.
     */
    public void showHomeFeed(String sectionId, boolean newIssueOnly) {
        View lastChild = getLastChild();
        if (lastChild instanceof HomeFeedView) {
            HomeFeedView feedView = (HomeFeedView) lastChild;
            Object homeFeedService = HomeFeedService.INSTANCE;
            ConsumerSingleObserver tokenObserver = new ConsumerSingleObserver<>(
                    new HomeFeedTokenConsumer(feedView, 3),
                    ErrorLogger.INSTANCE);
            // The token request runs on the background scheduler and is delivered on the main
            // thread; the observer belongs to the feed view's disposables, so releasing that view
            // cancels it.
            new ApiRequest(Services.getDefault(), "v1/homefeed/token").execute()
                    .subscribeOn(RxSchedulers.background)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tokenObserver);
            feedView.disposables.add(tokenObserver);
            if (newIssueOnly) {
                feedView.setupFeed(null);
            }
            return;
        }

        // The feed comes from a factory in the app component, and the fixed id lets it be found by
        // R.id.home_feed_view.
        HomeFeedView newFeedView = AppComponent.getInstance().homeFeedViewFactory.create(
                this,
                flowListener,
                pdfController,
                sizeListener);
        addView(newFeedView);
        newFeedView.setId(R.id.home_feed_view);
        newFeedView.setupFeed(sectionId);
        showFlowAnimated();
        // User updates that pass the home-feed filter reach HomeFeedConsumer on the main thread;
        // this subscription ends in release or with any openProfile clear.
        disposables.add(new ObservableFilter<>(EventBus.INSTANCE.listen(UserUpdatedEvent.class), HomeFeedUpdateFilter.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeFeedConsumer(this, 0)));

        // The injected article is only loaded for a non-empty section id and when the resource
        // flag enables expanding it.
        if (!TextUtils.isEmpty(sectionId)
            && getContext().getResources().getBoolean(R.bool.newsfeed_expand_injected_article)) {
            ConsumerSingleObserver injectedArticleObserver = new ConsumerSingleObserver<>(
                    new HomeFeedConsumer(this, 1),
                    ErrorHandlers.DEFAULT);
            InjectedArticleLoader.load(service, sectionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(injectedArticleObserver);
            secondaryDisposables.add(injectedArticleObserver);
        }
        AppComponent.getInstance().getAnalytics().onForYouShown((androidx.fragment.app.FragmentActivity) PageController.getActivity(getContext()));
    }

    @Override
    public void showSearch(androidx.appcompat.widget.m_2 query) {
        // Reuses a results view already on top, otherwise pushes a new one; each call builds a
        // fresh adapter, so earlier results are replaced.
        SearchResultsView searchResultsView = getOrCreateFlowBlock(SmartFlowState.Mode.Search);
        Service service = this.service;
        searchResultsView.searchView.setQuery(query.o(), false);
        FlowAdapter adapter = searchResultsView.adapter = new FlowAdapter(new SearchFeedSource(service, query), searchResultsView.flowListener,
                searchResultsView.tracker, searchResultsView.itemFactory, searchResultsView.mode, true, null);
        searchResultsView.recyclerView.setAdapter(adapter);
        searchResultsView.setToolbarTitle(searchResultsView.getContext().getString(R.string.search_results), null);
        searchResultsView.searchView.setIconifiedByDefault(false);
        showFlowAnimated();

        // Analytics are only sent when an activity is reachable from the context.
        Activity activity = PageController.getActivity(getContext());
        if (activity != null) {
            AppComponent.getInstance().getAnalytics().onSearchResultsForTerm(
                    (androidx.fragment.app.FragmentActivity) activity, query.o(), ReaderEventListener.FeedSection.ForYou);
        }
    }

    @Override
    public void showArticle(ArticleItem article, SmartFlowState.Mode mode) {
        // The flow is made visible before anything is pushed, so the first child appears inside
        // the fade-in.
        showFlowAnimated();
        // A null article asks for the issue text view of the current library item, which is
        // skipped when the flow is already in SmartFlow mode. Radio playback is enabled only when
        // the issue text is available and the item supports radio, and its icon is tinted white or
        // grey to match.
        if (article == null) {
            if (getMode() != SmartFlowState.Mode.SmartFlow) {
                MyLibraryItem item = myLibraryItem;
                IssueTextView issueTextView = new IssueTextView(this, flowListener, pdfController, sizeListener);
                addView(issueTextView);
                issueTextView.libraryItem = item;
                boolean hasIssueText = item != null && item.issueContent != null && item.issueContent.isAvailable();
                boolean radioSupported = item != null && item.isRadioSupported();
                boolean radioEnabled = hasIssueText && radioSupported;
                issueTextView.radioButton.setEnabled(radioEnabled);
                issueTextView.radioButton.getDrawable()
                        .setTint(radioEnabled ? ColorResources.getColor(issueTextView.getContext(), R.color.white)
                        : ColorResources.getColor(issueTextView.getContext(), R.color.grey_15));
                // The issue load result is bound to the new view, and errors go to that view's
                // progress indicator; the subscription ends with the view.
                ConsumerSingleObserver issueObserver = new ConsumerSingleObserver<>(
                        new ResultHandler(issueTextView, item),
                        ViewErrorHandler.forView(issueTextView.progressView));
                AppComponent.getInstance().getIssueRepository().loadIssue(item.getCid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(issueObserver);
                issueTextView.disposables.add(issueObserver);
                Service issueService = AppComponent.getInstance().getServiceManager().getService(item.getServiceName());
                FlowAdapter issueAdapter = issueTextView.adapter = new FlowAdapter(new IssueFeedSource(issueService, item.issueContent),
                        issueTextView.flowListener, issueTextView.tracker, issueTextView.itemFactory, issueTextView.mode, true,
                        new IssueTextItemListener(issueTextView, item));
                issueTextView.recyclerView.setAdapter(issueAdapter);
                issueTextView.setToolbarTitle(item.getTitle(), com.appboy.ui.inappmessage.c_2.f);
                issueTextView.headerButton.setVisibility(View.VISIBLE);
                issueTextView.headerButton.setOnClickListener(IssueHeaderClickListener.INSTANCE);
                // The cover is decoded from the library item's cached file; a decode failure shows
                // the placeholder instead of the cover.
                if (issueTextView.coverView != null && issueTextView.libraryItem.getCoverFile().exists()) {
                    try {
                        issueTextView.coverView.setImageBitmap(BitmapFactory.decodeFile(issueTextView.libraryItem.getCoverFile().getAbsolutePath()));
                        issueTextView.coverView.setVisibility(View.VISIBLE);
                        issueTextView.placeholderView.setVisibility(View.GONE);
                    } catch (Throwable t) {
                        issueTextView.coverView.setVisibility(View.GONE);
                        issueTextView.placeholderView.setVisibility(View.VISIBLE);
                    }
                }
                // The issue date shown in the header is formatted with date_format_1 in the
                // default locale.
                issueTextView.issueDate = issueTextView.libraryItem.formatDate(
                        issueTextView.getResources().getString(R.string.date_format_1), Locale.getDefault());
                if (webViewListener != null) {
                    webViewListener.onIssueTextShown();
                }
            }
            return;
        }
        // For a real article the current article is recorded, and an ArticlesView pager is pushed
        // over the feed it came from.
        currentArticle = article;
        ArticlesView articlesView =
            new ArticlesView(getContext(), lifecycleOwner, flowLoader, articleImageLoader, pendingInit);
        articlesView.setNewspaperMode(true);
        // getMode() runs before the pager is added, so it reads the mode of the view beneath. When
        // that view has a mode, it overrides the mode argument.
        if (getMode() != null) {
            mode = getMode();
        }
        addView(articlesView);
        ArticleDetailsView.Listener articleDetailsListener =
            new ArticleDetailsView.Listener() {
                @Override
                public void onOpinionClick(Opinion opinion) {
                    showOpinion(opinion);
                }

                @Override
                public void onSimilarArticlesClick(ArticleItem article) {
                    showSimilarArticles(article);
                }

                @Override
                public void onClose() {
                    closeTopView(false, false);
                }

                @Override
                public void onCloseReversed() {
                    closeTopView(false, true);
                }

                @Override
                public void onArticleOpen(ArticleItem article) {
                    showArticle(article, null);
                }

                @Override
                public void onShareClick(ArticleItem article) {
                    nativeFlowController.shareArticle(article);
                }

                @Override
                public void onSectionClick(HomeFeedSection section) {
                    flowListener.onSectionClick(section);
                }

                @Override
                public void onIssueClick(ArticleItem article) {
                    openIssueOrArticle(NativeSmartFlow.this, article, false);
                }

                @Override
                public void onAddComment(AddCommentViewFlow view) {
                    // Comment forms are pushed only when online; offline the toast replaces the
                    // form.
                    if (isOfflineAndToast(NativeSmartFlow.this)) {
                        return;
                    }
                    addView(view);
                }

                @Override
                public void onProfileClick(androidx.appcompat.widget.m_2 jsonView) {
                    showProfileFromJson(jsonView);
                }

                @Override
                public void onBackClick() {
                    closeTopView(false, true);
                }

                @Override
                public void onArticleShown(ArticleItem article) {

                }

                @Override
                public void onOptionsClick() {
                    showArticleOptions(article, null);
                }

                @Override
                public void onArticleClick(ArticleItem article, int position, int viewType, View finishView, boolean fromOpinion) {
                    nativeFlowController.openArticle(article, position, viewType, finishView, fromOpinion, false);
                }

                @Override
                public void onNotesClick(ArticleItem article) {
                    ArticleHandler articleHandler =
                        nativeFlowController.createHandler(article, null);
                    ArticlePage articlePage = article.articlePage;
                    int pageNumber = articlePage != null ? articlePage.number : 0;
                    ArticlePopup articlePopup = (ArticlePopup) articleHandler;
                    articlePopup.showNotes(article, new NotesCallback(articlePopup, pageNumber), null);
                }

                @Override
                public void onTranslationChecked(Resource<Boolean> isNeedTranslation, ArticleItem article) {
                    articlesView.setTranslationBadge(isNeedTranslation);
                }

                @Override
                public void onListenClick(ArticleItem article) {
                    if (!isOfflineAndToast(NativeSmartFlow.this)) {
                        webViewListener.onListen(article);
                    }
                }
            };
        // The service is looked up by the issue's library item; without an issue or library item
        // the lookup receives null as the name.
        String serviceName = article.issue != null && article.issue.getLibraryItem() != null
                ? article.issue.getLibraryItem().getServiceName() : null;

        articlesView.setService(AppComponent.getInstance().getServiceManager().getService(serviceName));
        articlesView.setPdfDocumentController(pdfController);
        if (mode != null) {
            articlesView.setMode(mode);
        }
        articlesView.setListener(articleDetailsListener);
        // The pager shares the adapter of the nearest feed, or fallbackAdapter when no feed is
        // stacked, so swiping moves through the same list the user tapped.
        FlowBlockListView topFeedView = getTopFeedView();
        FlowAdapter flowAdapter = topFeedView != null ? topFeedView.adapter : fallbackAdapter;
        articlesView.showArticleList(article);
        flowLoader.attachAdapter(flowAdapter);
        // The opened article's position is looked up in the same adapter just attached to the
        // loader and passed to the pager's recycler.
        int index = flowAdapter.getPosition(article);
        articlesView.articlesRecycler.N0(index);
    }

    @Override
    public ArticleItem getArticle() {
        return currentArticle;
    }

    @Override
    public void openProfile(String profileId, String collectionId) {
        // Other users' profiles need a connection; the user's own profile, given as null or as the
        // current user's id, also opens offline.
        if (NetworkState.isConnected() || profileId == null ||
                profileId.equals(AppComponent.getInstance().getServiceManager().getCurrentService().getUserId())) {
            disposables.clear();
            if (profileId == null) {
                // Only the own-profile screen listens for user updates, so it can refresh after
                // profile edits through SmartFlowCallback.
                disposables.add(EventBus.INSTANCE
                    .listen(UserUpdatedEvent.class)
                    .filter(ProfileUpdateFilter.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SmartFlowCallback(this, profileId, collectionId)));
            }
            View lastChild = getLastChild();
            // A profile view already on top for the same profile is kept, which stops repeated
            // taps from stacking duplicates.
            if (!(lastChild instanceof ProfileView &&
                    ((ProfileFeedSource) ((ProfileView) lastChild).adapter.state).isProfile(profileId))) {
                showProfileView(profileId, collectionId);
            }
        }
    }

    @Override
    public void openMyProfile(String source) {
        // The source argument is not used; this always opens the signed-in user's own profile.
        openProfile(null, null);
    }

    @Override
    public void notifyFeedChanged(String feedId) {
        // Refreshes only the top child's adapter, and only when that child is a feed, whatever
        // feedId is given.
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            ((FlowBlockListView) lastChild).adapter.notifyDataSetChanged();
        }
    }

    public void setLastArticle(View articlesView, ArticleItem lastArticle) {
        View lastChild = getLastChild();
        // A view lower in the stack reporting its last article does not change currentArticle.
        if (lastChild == articlesView) {
            currentArticle = lastArticle;
        }
        if (lastChild instanceof IssueTextView) {
            ((IssueTextView) lastChild).setCurrentArticle(lastArticle, true);
        }
    }

    /**
     * Runs only while the flow is hidden and no fade is in progress; when already visible, a newly
     * pushed child just appears. The top feed's paging starts before the 500 ms fade-in, and at
     * its end transitioning clears and focus moves here.
     */
    public final void showFlowAnimated() {
        if (!transitioning && !hiding && getVisibility() != View.VISIBLE) {
            View lastChild = getLastChild();
            if (lastChild instanceof FlowBlockListView) {
                ((FlowBlockListView) lastChild).pageLoader.start();
            }
            transitioning = true;
            setVisibility(View.VISIBLE);
            if (webViewListener != null) {
                webViewListener.onVisibilityChanged();
            }
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    transitioning = false;
                    requestFocus();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            clearAnimation();
            startAnimation(anim);
        }
    }

    /**
     * Pushes a profile screen. An empty or null id means the user's own profile, which gets a
     * settings button in place of back. ownProfile is also true when the id equals the signed-in
     * user's profileId; for example, an id equal to userInfo.profileId shows the settings button
     * too.
     */
    public final void showProfileView(String profileId, String collectionId) {
        ProfileView view = new ProfileView(
                NativeSmartFlow.this,
                flowListener,
                pdfController,
                sizeListener);
        addView(view);
        Service service = this.service;
        // TextUtils.isEmpty treats "" like null, which matters for ids read with optString in
        // showProfileFromJson.
        boolean isOwnProfile = TextUtils.isEmpty(profileId);
        if (isOwnProfile) {
            view.setBackButton(R.drawable.ic_settings_black_24dp, false, false, new ProfileSettingsClickListener(view));
        }
        UserInfo currentUser = service.userInfo;
        view.ownProfile = isOwnProfile ||
                currentUser != null &&
                        profileId.equals(currentUser.profileId);
        view.settingsButton.setVisibility(view.ownProfile ? View.VISIBLE : View.GONE);
        view.toolbar.setBackgroundResource(R.color.transparent);
        view.recyclerView.setPadding(0, 0, 0, 0);
        ProfileFeedSource feedSource = new ProfileFeedSource(service, profileId, collectionId);
        view.adapter = new FlowAdapter(feedSource, view.flowListener, view.tracker, view.itemFactory, view.mode);
        view.recyclerView.setAdapter(view.adapter);
        view.menuIcon.setVisibility(View.VISIBLE);

        showFlowAnimated();
        updateNavigationState();
    }

    /**
     * Falls back to the default service when none is set, and rebinds a BookmarksView already on
     * top instead of stacking another; analytics are reported either way.
     */
    public final void showBookmarks(String sectionId, List<Collection> collections, Collection selectedCollection) {
        View lastChild = getLastChild();
        if (service == null) {
            setService(Services.getDefault());
        }
        if (lastChild instanceof BookmarksView) {
            ((BookmarksView) lastChild).bindCollection(service, sectionId, collections, selectedCollection);
        } else {
            BookmarksView bookmarksView = new BookmarksView(this, flowListener, pdfController, sizeListener);
            addView(bookmarksView);
            bookmarksView.bindCollection(service, sectionId, collections, selectedCollection);
            showFlowAnimated();
        }
        AppComponent.getInstance().getAnalytics().onBookmarksShown(
            (androidx.fragment.app.FragmentActivity) PageController.getActivity(getContext()),
            selectedCollection);
    }

    @Override
    public void showOpinion(Opinion opinion) {
        // Reuses an opinion view already on top or pushes one; each call binds a new
        // OpinionFeedSource for the given opinion.
        OpinionView opinionsView = (OpinionView) getOrCreateFlowBlock(SmartFlowState.Mode.Opinion);
        Service service = this.service;
        opinionsView.toolbar.setBackgroundResource(R.color.transparent);
        opinionsView.recyclerView.setPadding(0, 0, 0, 0);
        OpinionFeedSource feedSource = new OpinionFeedSource(opinion, service);
        opinionsView.adapter = new FlowAdapter(feedSource, opinionsView.flowListener, opinionsView.tracker, opinionsView.itemFactory, opinionsView.mode);
        opinionsView.recyclerView.setAdapter(opinionsView.adapter);
        showFlowAnimated();
    }

    /**
     * Returns the top child when it is a feed in the requested mode; otherwise it builds one for
     * Opinion or Search and pushes it. The unchecked cast means the caller must ask for the type
     * that matches the mode.
     */
    public final <T extends FlowBlockListView> T getOrCreateFlowBlock(SmartFlowState.Mode mode) {
        View lastChild = getLastChild();
        if ((lastChild instanceof FlowBlockListView)) {
            FlowBlockListView flowBlockListView = (FlowBlockListView) lastChild;
            if (flowBlockListView.getMode() == mode) {
                return (T)flowBlockListView;
            }
        }

        switch (mode) {
            case Opinion:
                lastChild = new OpinionView(this, flowListener, pdfController, sizeListener);
                break;
            case Search:
                lastChild = new SearchResultsView(this, flowListener, pdfController, sizeListener);
                break;
            default:
                lastChild = null;
                break;
        }
        addView(lastChild);
        return (T)lastChild;
    }

    /**
     * Same scan as getLastFlowBlockListView: the nearest feed from the top, or null when none is
     * stacked.
     */
    private FlowBlockListView getTopFeedView() {
        View child;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            child = getChildAt(i);
            if (child instanceof FlowBlockListView) {
                return (FlowBlockListView) child;
            }
        }
        return null;
    }

    @Override
    public boolean hasStackedViews() {
        // True when closing the top child would reveal another rather than close the flow.
        return getChildCount() > 1;
    }

    @Override
    public void openArticleInHandler(ArticleItem article) {
        // The new handler becomes the controller's current one before it opens, as in
        // onArticleCategoryClick.
        NativeFlowController controller = nativeFlowController;
        ((ArticlePopup) (controller.currentHandler = controller.createHandler(article, null))).open(article, null);
    }

    @Override
    public void showComments(ArticleItem article, TextSelection textSelection) {
        // Shows the comment thread in a popup made by the controller's handler. It is themed
        // light, sized by popup width on tablets and full screen on phones, and centred over the
        // activity content. Comments then load for the popup's service, and the result and errors
        // are bound to the thread view.
        ArticlePopup articleHandler =
            (ArticlePopup) nativeFlowController.createHandler(article, null);
        CommentsThreadView commentsThreadView = new CommentsThreadView(
                new ThemeContextWrapper(articleHandler.context, R.style.Theme_Pressreader_Light_DarkActionBar),
                null);
        articleHandler.setContentView(commentsThreadView);

        commentsThreadView.setListener(new CommentsThreadListener(articleHandler));
        if (AppConfig.isTablet()) {
            articleHandler.setWidth(articleHandler.getPopupWidth());
            articleHandler.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            articleHandler.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            articleHandler.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View content = PageController
            .getActivity(articleHandler.context)
            .findViewById(android.R.id.content);
        articleHandler.showAtLocation(content, Gravity.CENTER, 0, 0);
        Service service = commentsThreadView.service = articleHandler.service;
        commentsThreadView.article = article;
        // The comments and replies adapters share the thread view's handler so both post to the
        // same place.
        Handler handler = commentsThreadView.commentsAdapter.handler = commentsThreadView.handler;
        commentsThreadView.repliesAdapter.handler = handler;
        ConsumerSingleObserver commentsObserver = new ConsumerSingleObserver<>(
                new ResultHandler(commentsThreadView, textSelection),
                new CommentsErrorHandler(commentsThreadView));
        commentsThreadView.repository.loadComments(service, article)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentsObserver);
        // The load subscription belongs to the thread view and ends when that view releases it.
        commentsThreadView.disposables.add(commentsObserver);
    }

    @Override
    public void showArticleOptions(ArticleItem article, View finishView) {
        // Looks inside an ArticlesView for the page currently shown, since only translatable views
        // can offer a show-original entry.
        View currentView = getLastChild();
        if (currentView instanceof ArticlesView) {
            currentView = ((ArticlesView) currentView).getCurrentView();
        }
        Translator.Language language = null;
        if (currentView instanceof TranslatableFlow && article != null) {
            TranslatableFlow translatableView = (TranslatableFlow) currentView;
            String iso = article.language;
            // A show-original entry is offered when the view shows a translation other than the
            // article's language, or always in TextView mode. For a French article shown in
            // English, the entry is the display name of Locale("fr") followed by the show_original
            // text in parentheses.
            if ((translatableView.getTranslatedLanguageIso() != null &&
                    !translatableView.getTranslatedLanguageIso().equals(iso)) ||
                    getMode() == SmartFlowState.Mode.TextView) {
                Locale lang = new Locale(iso);
                StringBuilder displayName = new StringBuilder().append(lang.getDisplayName());
                language = new Translator.Language(
                        iso,
                        Strings.appendFormat(
                                " (%s)",
                                new Object[] { getContext().getString(R.string.show_original) },
                                displayName),
                        new String[0]);
            }
        }
        ArticleOptionsDialog presenter =
                new ArticleOptionsDialog(getContext(), language);
        presenter.themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert;
        presenter.article = article;
        presenter.mode = getMode();
        presenter.libraryItem = myLibraryItem;
        // The chosen option returns through SmartFlowCallback with the article and the
        // original-language entry, if one was built.
        presenter.listener = new SmartFlowCallback(this, article, language);
        presenter.show();
    }

    /**
     * Shows the auto-translate prompt: its translate action runs the optional Runnable, and its
     * settings action opens the translation settings screen.
     */
    public final void showAutoTranslateDialog(Translator.Language originalLanguage, Translator.Language targetLanguage, Runnable onTranslateRunnable) {
        AutoTranslateDialog dialogHelper =
            new AutoTranslateDialog();
        AutoTranslateDialog.Params panelValues =
            new AutoTranslateDialog.Params(originalLanguage, targetLanguage);
        dialogHelper.show(
            getContext(),
            panelValues,
            ReaderEventListener.ActionSource.DOWNLOADED_ARTICLE,
            new AutoTranslateDialog.Listener() {
                @Override
                public void onTranslate() {
                    if (onTranslateRunnable != null) {
                        onTranslateRunnable.run();
                    }
                }

                @Override
                public void onSettings() {
                    AppComponent.getInstance().getPageController();
                    AppComponent.getInstance().getPageController().openTranslationSettings(PageController.Companion.getActivity(getContext()), 0);
                }
            });
    }

    @Override
    public void showProfileFromJson(androidx.appcompat.widget.m_2 jsonView) {
        // A null argument opens the own profile. Otherwise optString returns an empty string for a
        // missing key, which showProfileView treats as the own profile, though openProfile needs a
        // connection for it.
        String profileId = jsonView != null ? ((JSONObject) jsonView.c).optString("profileId") : null;
        String bookmarkId = jsonView != null ? ((JSONObject) jsonView.c).optString("bookmarkId") : null;
        openProfile(profileId, bookmarkId);
    }

    @Override
    public void clearIssueSelection(boolean screenOff) {
        View lastChild = getLastChild();
        // Only an issue text view on top has its text selection cleared; screenOff is not used.
        if (lastChild instanceof IssueTextView) {
            ((IssueTextView) lastChild).setSelection(null);
        }
    }

    /**
     * Always pushes a new Similar-mode view, even over an identical one. Its header is styled
     * through the collapsing toolbar: theme-resolved background and icon tint, the logo and
     * subtitle hidden, and the feed title shown. The adapter is attached just before the fade-in.
     */
    public void showSimilarArticles(ArticleItem article) {
        DataProviderView view =
            new DataProviderView(
                    this,
                    SmartFlowState.Mode.Similar,
                    flowListener,
                    pdfController,
                    sizeListener,
                    true);
        addView(view);
        SimilarArticlesFeedSource feed = new SimilarArticlesFeedSource(article);
        view.adapter = new FlowAdapter(feed, view.flowListener, view.tracker, view.itemFactory, view.mode, true, null);
        view.setToolbarTitle(null, null);

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.article_flow_appbar);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.article_flow_collapsing_toolbar_layout);
        AppBarLayout.c_2 params = (AppBarLayout.c_2) collapsingToolbarLayout.getLayoutParams();
        Button followButton = (Button) view.findViewById(R.id.follow_button);
        view.findViewById(R.id.toolbar_extender).setVisibility(View.GONE);
        params.a = 19;
        view.menuIcon.setVisibility(View.VISIBLE);
        view.categoryHeaderHolder.setVisibility(View.VISIBLE);
        // The follow button's placement is handled once the search button has been laid out.
        view.searchButton.getViewTreeObserver().addOnGlobalLayoutListener(new FollowButtonLayoutListener(
                view,
                appBarLayout,
                followButton));

        // The same TypedValue is reused: first it holds the card background colour for the app
        // bar, then the navigation icon colour for the three icons.
        TypedValue typedValue = new TypedValue();
        view.getContext().getTheme().resolveAttribute(R.attr.feedCardBackground, typedValue, true);
        appBarLayout.setBackgroundColor(typedValue.data);

        view.getContext().getTheme().resolveAttribute(R.attr.navigationIconColor, typedValue, true);
        view.homeIcon.getDrawable().setTint(typedValue.data);
        view.menuIcon.getDrawable().setTint(typedValue.data);
        view.icon.getDrawable().setTint(typedValue.data);
        view.logoView.setVisibility(View.GONE);
        view.titleView.setText(feed.getTitle());
        view.subtitleView.setVisibility(View.GONE);
        // Removing both scrims keeps the collapsing toolbar from painting over the themed
        // background.
        collapsingToolbarLayout.setContentScrim(null);
        collapsingToolbarLayout.setStatusBarScrim(null);
        view.hideTitle();
        view.recyclerView.setAdapter(view.adapter);
        showFlowAnimated();
    }

    public final void updateScrollState(View view, boolean resume) {
        // Pausing and resuming applies only to feeds; pagers and other children are left alone.
        if (!(view instanceof ArticlesView) && view instanceof FlowBlockListView) {
            PageLoader pageLoader = ((FlowBlockListView) view).pageLoader;
            if (resume) {
                pageLoader.resume();
            } else {
                pageLoader.pause();
            }
        }
    }

    @Override
    public void setCurrentActive(boolean active) {
        // Acts on the current top only, which is why addView calls this before the new child joins
        // the stack.
        View lastChild = getLastChild();
        updateScrollState(lastChild, active);
    }

    /**
     * The command travels in the dialog's arguments and comes back as back_command with request
     * code 20004 in onActivityResult.
     */
    public final void showBackDialog(int command) {
        Bundle args = new Bundle();
        args.putInt("back_command", command);
        getPageController().showBackPressedDialog(
                getDialogRouter(),
                args,
                20004);
    }

    public final void showCreateOpinion() {
        // Only signed-in users get the opinion editor; guests see the back dialog with command 1,
        // whose result calls this method again.
        if (service != null && !service.isGuest()) {
            CreateOpinionView createOpinionView = new CreateOpinionView(getContext());
            Handler handler = messageHandler;
            AddOpinionView addOpinionView = (AddOpinionView) createOpinionView.findViewById(R.id.add_opinion_view);
            // Submit and back listeners both receive messageHandler, so messages they post, such
            // as one carrying an Opinion, arrive in handleMessage above.
            addOpinionView.handler = new OpinionSubmitListener(createOpinionView, handler, NativeSmartFlow.this);
            addOpinionView.loadSuggestions();
            createOpinionView.findViewById(R.id.dialog_back).setOnClickListener(
                    new OpinionBackClickListener(createOpinionView, NativeSmartFlow.this, handler));
            createOpinionView.findViewById(R.id.create_opinion).setOnClickListener(
                    new CreateOpinionClickListener(createOpinionView, addOpinionView));
            // The editor is pushed like any other child, so back and closeTopView pop it the same
            // way.
            addView(createOpinionView);
        } else {
            showBackDialog(1);
        }
    }

    /**
     * With the article reader enabled, the article opens on the dialog router with the state of
     * the list it came from. That state is taken from the nearest feed, then from fallbackAdapter,
     * and as a last resort from a new cached read-later collection source. Without the reader it
     * opens in place through showArticle.
     */
    public void openArticle(ArticleItem article, Page page, Translator.Language language, SmartFlowState.Mode overrideMode) {
        if (settings.articleReader.useArticleReader) {
            FlowBlockListView lastFlowBlockView = getTopFeedView();
            FlowState feedSource = null;
            if (lastFlowBlockView != null) {
                feedSource = lastFlowBlockView.adapter.state;
            } else if (fallbackAdapter != null) {
                feedSource = fallbackAdapter.state;
            } else {
                Service service = Services.getDefault();
                Service currentService = Services.getDefault();
                String userId = currentService != null ? currentService.getUserId() : null;
                Context context = AppComponent.getInstance().context;
                CollectionChangeListener changeListener = new CollectionChangeListener(context);
                changeListener.enabled = true;
                // The last-resort list is the user's read-later collection, built here by id, name
                // and type.
                Collection readLater = new Collection();
                readLater.id = "readlater";
                readLater.name = "Read later";
                readLater.type = 1;
                CollectionFeedSource feedSrc = new CollectionFeedSource(service, userId, readLater, true, true);
                // The cache key joins the prefix and the user id, so userId u1 gives
                // collection_u1, and a null id gives collection_null by string concatenation.
                String cacheKey = "collection_" + userId;
                CachedFlowState<CollectionFeedSource> fallbackState = new CachedFlowState<>(feedSrc, cacheKey);
                // The change listener is enabled and attached so edits to the collection reach
                // this cached state.
                fallbackState.listeners.add(changeListener);
                feedSource = fallbackState;
            }

            AppComponent.getInstance().getPageController().openArticle(
                    getDialogRouter(),
                    article,
                    page,
                    feedSource,
                    pdfController,
                    language,
                    overrideMode,
                    com.appboy.c_2.k);
        } else {
            showArticle(article, null);
        }
    }
}
