package com.evsanor.pressreader.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import analytics3.ReaderEventListener;
import app.actions2.CatalogUpdateConsumer;
import app.actions2.ConfirmClickListener;
import app.actions2.DialogCancelListener;
import app.actions2.DrawerSlideListener;
import app.actions2.HotspotExpiredAlertConsumer;
import app.actions2.IdleTimeoutActivity;
import app.actions2.IssueOpenTask;
import app.actions2.LayoutLoadedHandler;
import app.actions2.MarkIssueReadTask;
import app.actions2.NewspaperOrientationListener;
import app.auth.DispatchingAction;
import app.di4.AppContainer;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.issue.loader.RadioRepository;
import app.library.IssueContentsCallable;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.nav.AppNavigator;
import app.reader2.Article;
import app.reader2.Page;
import app.talverex.ViewMode;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileAnalytics;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The page reader: shows an issue of the library page by page (single pages or spreads), with the
 * page slider, the navigation panel and the toolbars, and opens the article text flow over the
 * pages. Started with the extra "issue_id" (and optionally "page_number", "article_id",
 * "campaign_id"); the layout of the issue is loaded in the background and handed to
 * LayoutLoadedHandler.
 */
public class NewspaperView extends IdleTimeoutActivity {

    /** Title of the article to open again after the activity is recreated. */
    public static String pendingArticleId;

    /** Width of the navigation panel on tablets, in pixels. */
    public static int getNavigationPanelWidth() {
        return (int) (360 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** Lays the reader out again after a rotation while the text flow is shown. */
    public static void updateLayoutState(NewspaperView view) {
        view.updateOrientationMode();
        view.updatePanelPosition();
        BaseRenderView render = view.getCurrentRenderView();
        if (render != null) {
            render.getDisplayBox().reset();
            render.postInvalidate();
        }
    }

    /** The page slider's link back to this view: slider taps go to goToPage. */
    public class NewspaperViewListener {
        public final NewspaperView newspaperView = NewspaperView.this;
    }

    /** Reacts to the position of the page in the issue changing. */
    public abstract static class ToolbarRefresher {
        public abstract void onPagePositionChanged(Article selectedArticle, boolean invalid, boolean forceOpenArticle);
    }

    /** Owner of the dialogs whose cancelling closes the reader. */
    public static class DialogHandler {
        public final Activity activity;

        public DialogHandler(Activity activity) {
            this.activity = activity;
        }
    }

    /** Tells whether the last-access check of the issue is running. */
    public static class StateCheck {
        private boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** Options of the issue's action dialog. */
    public static class ActionDialogController {
        public static class Options {
            public boolean articlesAvailable;
        }

        public final Options options = new Options();
    }

    /** Shows the reader's tips over the pages and hides them after a while. */
    public class TooltipController {
        private final Runnable hide = () -> setTipsVisible(false);

        public void hideAfter(long delayMillis) {
            handler.removeCallbacks(hide);
            if (delayMillis <= 0) {
                setTipsVisible(false);
            } else {
                handler.postDelayed(hide, delayMillis);
            }
        }

        void setTipsVisible(boolean visible) {
            View tips = findViewById(R.id.tipsHighlight);
            if (tips != null) tips.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Follows the favourite state of the open title; changes go to favoriteStore. */
    public class FavoriteController {
        public void setFavorite(boolean favorite) {
            if (navigationPanel != null) navigationPanel.setIsFavorite(favorite);
            favoriteStore.onNext(favorite);
        }
    }

    /** Tracks the articles read while the text flow is shown. */
    public class ReadingMapTracker {
        private long startedAt;

        public void start() {
            startedAt = System.currentTimeMillis();
        }

        public void stop() {
            if (startedAt > 0 && item != null) {
                item.setCurrentPage(currentPageIndex, true);
            }
            startedAt = 0;
        }
    }

    /** Handles failures of loading the issue. */
    public class LoadErrorHandler {
        public void handle(Throwable error) {
            if (!isFinishing()) showLoadError();
        }
    }

    /** The overlay drawn over the pages (article highlights and icons). */
    public class Overlay {
        private boolean shown = true;

        public boolean isShown() {
            return shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
            BaseRenderView render = getCurrentRenderView();
            if (render != null) {
                render.setHighlightCurrentArticle(shown, render.highlightedArticle);
            }
        }
    }

    /** Tells whether the layout of the issue is loaded. */
    public class ReaderController {
        public boolean isReady() {
            return item != null && item.articleStore != null && renderView != null;
        }
    }

    /** The pages of a PDF edition that are on the device. */
    public interface PdfPages {
        boolean hasPage(int pageNumber);
    }

    public final String tag = "NewspaperView";
    public final String logTag = tag;

    public MyLibraryItem item;
    public CatalogIssue currentIssue;
    public CatalogIssue currentCatalogIssue;
    public AppSettings settings;
    /** The app's configuration (features, hotspot settings), as the reader's handlers read it. */
    public AppConfiguration appSettings;
    public MyLibraryCatalog libraryCatalog;
    public AppNavigator navigator;
    public ServiceManager serviceRegistry;
    public RadioRepository radioRepository;
    public ReaderEventListener analytics;
    public CustomProfileAnalytics customProfiles;

    public ViewGroup container;
    public ViewSwitcher viewSwitcher;
    public BaseRenderView renderView;
    public View loadingView;
    public View overlayView;
    public View toolbarView;
    public PageSliderView pageSlider;
    public PageSliderView secondaryPageSlider;
    public PageSliderCompact pageSliderCompact;
    public NewspaperViewNavigationPanel navigationPanel;
    public NewspaperViewNavigationPanel drawerNavigationPanel;
    public ReaderDrawerLayout drawerLayout;
    public ImageView favoriteButton;
    public FlowRouterFragment flowRouter;
    public Object currentDialog;
    public RectF highlightRect;
    public PdfPages pdfController;
    /** Follows the navigation drawer: opened once it is pulled in past 0.3. */
    public final DrawerSlideListener drawerSlideListener = new DrawerSlideListener();
    private io.reactivex.disposables.Disposable hotspotStatus;

    public final CompositeDisposable disposables = new CompositeDisposable();
    public final PublishSubject<Boolean> favoriteStore = PublishSubject.create();
    public final FavoriteController favoriteController = new FavoriteController();
    public final StateCheck stateCheck = new StateCheck();
    public final ActionDialogController actionDialogController = new ActionDialogController();
    public final ReadingMapTracker readingMapTracker = new ReadingMapTracker();
    public final LoadErrorHandler errorHandler = new LoadErrorHandler();
    public final Overlay overlay = new Overlay();
    public final TooltipController tooltipView = new TooltipController();
    public final Runnable showRunnable = () -> tooltipView.setTipsVisible(true);
    public final Runnable hideRunnable = () -> tooltipView.setTipsVisible(false);
    public Thread.UncaughtExceptionHandler crashReporter;

    public int pageNumber = -1;
    public int currentPageIndex = 1;
    public int currentOrientation = -1;
    public boolean forceDoublePage;
    public boolean orientationPending = true;
    public boolean drawerLocked;
    public boolean chromeHidden;
    public boolean openArticleOnLoad;
    public boolean isDoublePageMode;
    public String articleIdToOpen;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ReaderController readerController = new ReaderController();
    private NewspaperOrientationListener orientationListener;
    private boolean pendingRefresh;
    private boolean layoutLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContainer app = AppContainer.instance();
        settings = app.getAppSettings();
        appSettings = app.getAppInfo();
        libraryCatalog = app.myLibraryCatalog();
        navigator = app.appNavigator();
        serviceRegistry = app.serviceManager();
        analytics = app.getAnalytics();
        customProfiles = app.getCustomProfileAnalyticsLazy().get();
        radioRepository = new RadioRepository();

        Bundle extras = getIntent().getExtras();
        String issueId = extras != null ? extras.getString("issue_id") : null;
        if (issueId == null && savedInstanceState != null) {
            issueId = savedInstanceState.getString("issue_id");
        }
        item = issueId != null ? libraryCatalog.findByIssueId(issueId) : null;
        if (item == null) {
            finish();
            return;
        }
        if (savedInstanceState == null && pendingArticleId != null) {
            articleIdToOpen = pendingArticleId;
        }
        pendingArticleId = null;

        setContentView(R.layout.newspaper_view);
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), new StatusBarInsetsListener());
        container = findViewById(R.id.newspaperview_window);
        viewSwitcher = findViewById(R.id.newspaper_view_switcher);
        loadingView = findViewById(R.id.progress_bar);
        toolbarView = findViewById(R.id.pageViewToolbarTop);
        pageSlider = findViewById(R.id.pageSlider);
        pageSliderCompact = findViewById(R.id.pageSliderCompact);
        navigationPanel = findViewById(R.id.control_panel);
        drawerNavigationPanel = navigationPanel;
        drawerLayout = findViewById(R.id.root_view);
        favoriteButton = findViewById(R.id.iv_toolbar_favourite);
        if (drawerLayout != null) drawerLayout.addDrawerListener(drawerSlideListener);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.icTextView).setOnClickListener(v -> openArticle(null));
        findViewById(R.id.icPageMode).setOnClickListener(v -> {
            if (isDoublePage()) switchToDoublePage(); else switchToSinglePage();
        });
        findViewById(R.id.icPageSlider).setOnClickListener(this::showDropdownMenu);
        findViewById(R.id.icMore).setOnClickListener(v -> showActionDialog(v, true, true, true));
        if (navigationPanel != null) navigationPanel.setItem(item);

        flowRouter = (FlowRouterFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (flowRouter == null) {
            flowRouter = new FlowRouterFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, flowRouter)
                    .commitNow();
        }

        currentPageIndex = Math.max(1, item.currentPageNumber);
        isDoublePageMode = false;
        setupRenderView();

        orientationListener = new NewspaperOrientationListener(this, this);
        if (orientationListener.canDetectOrientation()) orientationListener.enable();

        crashReporter = Thread.getDefaultUncaughtExceptionHandler();
        loadIssueData(false);
        disposables.add(Single.<Object>fromCallable(new IssueOpenTask(this))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, error -> android.util.Log.w(tag, "issue open tracking failed", error)));
        disposables.add(Single.<Object>fromCallable((java.util.concurrent.Callable<Object>) new MarkIssueReadTask(this))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, error -> android.util.Log.w(tag, "mark issue read failed", error)));
        // The title's catalog entry: CatalogUpdateConsumer shows its favourite state on the toolbar
        // button and hands clicks to FavoriteClickListener; a title not in the catalog has none.
        disposables.add(app.getSessionStore().loadNewspaper(item.getCid())
                .filter(box -> box.value != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CatalogUpdateConsumer(this), error -> android.util.Log.w(tag, "catalog issue load failed", error)));
        // A favourite change published on favoriteStore is saved (server and stored catalog).
        disposables.add(favoriteStore.switchMapCompletable(favorite -> currentIssue == null ? Completable.complete()
                        : app.getSessionStore().updateFavorite(null, currentIssue, favorite)
                                .subscribeOn(Schedulers.io())
                                .doOnError(error -> android.util.Log.w(tag, "favourite not saved", error))
                                .onErrorComplete())
                .subscribe());
        setToolbarsVisible(true, false);
    }

    /** While the reader is in front it follows the hotspot status: an ended hotspot access is announced. */
    @Override
    public void onResume() {
        super.onResume();
        if (item != null) {
            hotspotStatus = AppContainer.instance().getLocaleProvider().observeStatus(new HotspotExpiredAlertConsumer(this));
        }
    }

    @Override
    public void onPause() {
        if (hotspotStatus != null) {
            hotspotStatus.dispose();
            hotspotStatus = null;
        }
        super.onPause();
    }

    private void setupRenderView() {
        renderView = getCurrentRenderView();
        if (renderView == null) return;
                renderView.setSinglePageMode(!isDoublePageMode);
        renderView.setListener(new BaseRenderView.Listener() {
            @Override
            public void onPageChanged(Page page) {
                currentPageIndex = page.pageNumber;
                item.setCurrentPage(page.pageNumber, true);
                if (pageSlider != null) pageSlider.scrollSectionLater(page.pageNumber);
                updateToolbars();
            }

            @Override
            public void onPageTapped(Page page) {
                setToolbarsVisible(chromeHidden, true);
            }
        });
    }

    /** Loads the issue layout in the background; LayoutLoadedHandler takes it on the main thread. */
    public void loadIssueData(boolean invalidate) {
        if (layoutLoading) {
            pendingRefresh = true;
            return;
        }
        layoutLoading = true;
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        disposables.add(Single.fromCallable(new IssueContentsCallable(item, invalidate, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> layoutLoading = false)
                .subscribe(new LayoutLoadedHandler(this, invalidate), new DispatchingAction(0, this)));
    }

    public ReaderController readerController() {
        return readerController;
    }

    public boolean hasPendingRefresh() {
        return pendingRefresh;
    }

    /** Loads the layout again and shows the current page from it. */
    public void refreshContent() {
        pendingRefresh = false;
        loadIssueData(true);
    }

    public void applyPendingRefresh() {
        if (!isFinishing() && pendingRefresh && readerController.isReady()) {
            refreshContent();
        }
    }

    /** The issue's download state changed: its layout is read again. */
    public void handleEvent() {
        if (!isFinishing()) loadIssueData(true);
    }

    public void showLoadError() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.newspaper_view_load_error)
                .setPositiveButton(R.string.btn_ok, new ConfirmClickListener(0, this))
                .setOnCancelListener(new DialogCancelListener(0, new DialogHandler(this)))
                .create();
        currentDialog = dialog;
        dialog.show();
    }

    /** Shows the page of the item's current position; the page slider follows it. */
    public void observePageSliderPosition() {
        if (item.articleStore == null) return;
        int page = pageNumber > 0 ? pageNumber : currentPageIndex;
        Page current = item.articleStore.getPage(page);
        if (current == null) current = item.articleStore.getPage(1);
        if (current == null) return;
        currentPageIndex = current.pageNumber;
        if (renderView != null) renderView.setCurrentPage(current, true);
        if (pageSlider != null) pageSlider.scrollSectionLater(currentPageIndex);
    }

    public Page getCurrentArticle() {
        return item != null && item.articleStore != null ? item.articleStore.getPage(currentPageIndex) : null;
    }

    public void goToPage(int page) {
        pageNumber = page;
        currentPageIndex = page;
        if (renderView != null) renderView.setCurrentPage(page);
        updateToolbars();
    }

    /** Opens the article once the page has had time to show: at once, or after half a second. */
    public void openArticleDelayed(boolean immediately, final Article article) {
        handler.postDelayed(() -> {
            if (!isFinishing()) openArticle(article);
        }, immediately ? 0L : 500L);
    }

    /** Opens the text flow at the article, or at the current page's articles when null. */
    public void openArticle(Article article) {
        if (flowRouter == null || item.articleStore == null) return;
        Article target = article;
        if (target == null) {
            Page page = item.articleStore.getPage(currentPageIndex);
            if (page != null && page.regions != null && !page.regions.isEmpty()) target = page.regions.get(0);
        }
        if (target == null) return;
        readingMapTracker.start();
        flowRouter.openArticleInCollection(null, target, null, ViewMode.TextView, false);
        updatePanelPosition();
        updateToolbars();
    }

    public void openArticleFromMenu(Article article) {
        openArticle(article);
    }

    /** The text flow is made ready for the issue: an article asked for on start is opened. */
    public void startSmartFlow(boolean invalidate) {
        if (articleIdToOpen != null || !openArticleOnLoad) return;
        Page page = getCurrentArticle();
        if (page != null && page.regions != null && !page.regions.isEmpty()) {
            openArticleDelayed(!invalidate, page.regions.get(0));
        }
    }

    /** Landscape shows spreads when forced for the issue or on tablets; portrait single pages. */
    public void updateOrientationMode() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean tablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        boolean forced = settings.getNewspaperViewPrefs().getBoolean("force_double_page_mode_cid" + item.getCid(), false);
        boolean single = settings.getNewspaperViewPrefs().getBoolean("single_page_mode_cid" + item.getCid(), false);
        if (landscape && !single && (forceDoublePage || forced || tablet)) {
            switchToDoublePage();
        } else {
            switchToSinglePage();
        }
    }

    /** True while single pages are shown, so the page mode button switches to spreads. */
    public boolean isDoublePage() {
        return !isDoublePageMode;
    }

    public void switchToDoublePage() {
        isDoublePageMode = true;
        // Spreads start on even pages: 5 shows 4-5, page 1 stays alone.
        if (currentPageIndex > 1) currentPageIndex -= currentPageIndex % 2;
        applyPageMode();
    }

    public void switchToSinglePage() {
        isDoublePageMode = false;
        applyPageMode();
    }

    private void applyPageMode() {
        BaseRenderView render = getCurrentRenderView();
        if (render == null) return;
        render.setSinglePageMode(!isDoublePageMode);
        Page page = getCurrentArticle();
        if (page != null) render.setCurrentPage(page, true);
        updateToolbars();
    }

    public BaseRenderView getCurrentRenderView() {
        if (viewSwitcher != null && viewSwitcher.getCurrentView() instanceof BaseRenderView) {
            return (BaseRenderView) viewSwitcher.getCurrentView();
        }
        return renderView;
    }

    /** Shows the current page again from scratch, keeping what the view showed. */
    public void restoreRenderState() {
        BaseRenderView render = getCurrentRenderView();
        if (render == null) return;
        BaseRenderView.RenderViewState state = render.getRenderViewState();
        render.release();
        Page page = getCurrentArticle();
        if (page != null) render.setCurrentPage(page, true);
        render.restoreRenderViewState(state);
    }

    public void showToolbar() {
        setToolbarsVisible(true, true);
    }

    /** Shows or hides the reader's toolbars (and with them the system bars). */
    public void setToolbarsVisible(boolean visible, boolean animate) {
        chromeHidden = !visible;
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (toolbarView != null) toolbarView.setVisibility(visibility);
        View bottom = findViewById(R.id.bottom);
        if (bottom != null) bottom.setVisibility(visibility);
        setSystemToolbarVisible(visible);
    }

    public void setSystemToolbarVisible(boolean visible) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (visible) {
            controller.show(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    /** Shows or hides the page slider. */
    public void showDropdownMenu(View anchor) {
        if (pageSlider == null) return;
        pageSlider.setSliderShown(pageSlider.getVisibility() != View.VISIBLE);
    }

    public void hideNavigation() {
        if (navigationPanel != null) navigationPanel.hide();
    }

    /** The navigation panel is shown beside the text flow only. */
    public void updatePanelPosition() {
        if (navigationPanel == null || flowRouter == null) return;
        boolean textFlow = flowRouter.hasChildFragments();
        navigationPanel.updateTabSelection(!textFlow);
    }

    /** Keeps the web viewer over the pages and under the toolbar. */
    public void updateWebViewerPosition() {
        if (overlayView == null) return;
        int top = toolbarView != null && toolbarView.getVisibility() == View.VISIBLE ? toolbarView.getHeight() : 0;
        overlayView.setPadding(overlayView.getPaddingLeft(), top, overlayView.getPaddingRight(), overlayView.getPaddingBottom());
    }

    /** Shares the issue: its title and date as text. */
    public void openIssueShare() {
        String text = item.getTitle() + (item.getIssueDate() != null
                ? " " + java.text.DateFormat.getDateInstance().format(item.getIssueDate()) : "");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, getString(R.string.newspaper_view_share)));
    }

    /** The issue's actions at the anchor: text view (more), share and the page list (bookmarks). */
    public void showActionDialog(View anchor, boolean more, boolean share, boolean bookmarks) {
        PopupMenu menu = new PopupMenu(this, anchor);
        Menu items = menu.getMenu();
        if (more && actionDialogController.options.articlesAvailable) {
            items.add(0, 1, 0, R.string.newspaper_view_text_view);
        }
        if (share) items.add(0, 2, 1, R.string.newspaper_view_share);
        if (bookmarks) items.add(0, 3, 2, R.string.newspaper_view_pages);
        menu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case 1: openArticle(null); return true;
                case 2: openIssueShare(); return true;
                case 3: showDropdownMenu(anchor); return true;
                default: return false;
            }
        });
        currentDialog = menu;
        menu.show();
    }

    /** Closes a menu of the reader (a popup window or a list popup). */
    public void closePopup(Object popup) {
        dismissDialogAndRefresh(popup);
    }

    /** Dismisses a popup or dialog and refreshes the toolbars. */
    public void dismissDialogAndRefresh(Object dialog) {
        if (dialog instanceof PopupWindow) {
            ((PopupWindow) dialog).dismiss();
        } else if (dialog instanceof androidx.appcompat.widget.ListPopupWindow) {
            ((androidx.appcompat.widget.ListPopupWindow) dialog).dismiss();
        } else if (dialog instanceof Dialog) {
            ((Dialog) dialog).dismiss();
        } else if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        } else if (dialog instanceof PopupMenu) {
            ((PopupMenu) dialog).dismiss();
        }
        if (dialog == currentDialog) currentDialog = null;
        updateToolbars();
    }

    /** Brings the toolbars, the favourite button and the navigation panel up to date. */
    public void updateToolbars() {
        currentCatalogIssue = currentIssue;
        if (favoriteButton != null) {
            favoriteButton.setVisibility(currentIssue != null ? View.VISIBLE : View.GONE);
        }
        if (navigationPanel != null && currentIssue != null) {
            navigationPanel.setIsFavorite(currentIssue.previewed);
        }
        View pageMode = findViewById(R.id.icPageMode);
        if (pageMode != null) pageMode.setActivated(isDoublePageMode);
        updatePanelPosition();
    }

    @Override
    public void onBackPressed() {
        if (flowRouter != null && flowRouter.getChildFragmentManager().getBackStackEntryCount() > 1) {
            // Back from an article opened over the text flow: one step, to the flow.
            flowRouter.popChildFragment();
            return;
        }
        if (flowRouter != null && flowRouter.hasChildFragments()) {
            // Back from the text flow: the pages follow to the article read last.
            Article last = flowRouter.getFlowViewModel().getSelectedSource();
            flowRouter.popAllChildFragments();
            readingMapTracker.stop();
            updatePanelPosition();
            if (last != null) new PageChangeHandler(this).onPagePositionChanged(last, false, false);
            return;
        }
        if (pageSlider != null && pageSlider.getVisibility() == View.VISIBLE) {
            pageSlider.setSliderShown(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientationMode();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (item != null) outState.putString("issue_id", item.getIssueKey());
    }

    @Override
    public void onDestroy() {
        if (orientationListener != null) orientationListener.disable();
        handler.removeCallbacksAndMessages(null);
        disposables.clear();
        if (renderView != null) renderView.release();
        super.onDestroy();
    }

    /** The reader's drawer: the navigation panel slides in from the given edge. */
    public static class ReaderDrawerLayout extends DrawerLayout {
        public ReaderDrawerLayout(android.content.Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
        }

        /** Locks the drawer closed at the edge given as a gravity (3 left, 5 right), unlocks the other. */
        public void setLockMode(int gravity) {
            int other = gravity == android.view.Gravity.LEFT ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT;
            setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, gravity);
            setDrawerLockMode(LOCK_MODE_UNLOCKED, other);
        }
    }

    List<Page> pages() {
        return item.articleStore != null ? item.articleStore.getPages(false) : java.util.Collections.emptyList();
    }
}
