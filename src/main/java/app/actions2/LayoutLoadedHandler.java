/*
 * Rx consumer run when a NewspaperView's IssueLayout has loaded; it prepares the reader for the
 * loaded issue. It chooses double-page mode from page sizes, shows a load error for an issue
 * without pages, and applies the page and article asked for in the launch intent. If the issue has
 * articles, it starts the background lastAccess fetch and the optional radio load, both added to
 * the view's disposables so they end with it. It then starts smart flow, wires the page sliders
 * and schedules the tooltip, with invalidateView passed to startSmartFlow and also used to request
 * a redraw.
 */
package app.actions2;

import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.access.NetworkUtils;
import app.issue.loader.RadioRepository;
import app.library.MyLibraryItem;
import app.reader2.Article;
import app.reader2.IssueLayout;
import app.remote.CommonUtils;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.NewspaperView.NewspaperViewListener;

import java.util.Date;

/**
 * Handles layout loading events.
 */
public final class LayoutLoadedHandler implements io.reactivex.functions.Consumer {

    /**
     * The reader activity whose fields this handler reads and updates.
     */
    public final NewspaperView newspaperView;
    public final boolean invalidateView;

    public LayoutLoadedHandler(NewspaperView _this, boolean invalidateView) {
        newspaperView = _this;
        this.invalidateView = invalidateView;
    }

    @Override
    public final void accept(Object o) {
        IssueLayout layout = (IssueLayout) o;
        String pendingArticleId = NewspaperView.pendingArticleId;
        NewspaperView _this = newspaperView;
        Log.v(_this.tag, "On layout loaded : " + layout.toString());

        // A layout can arrive after the activity has started finishing; nothing is touched then.
        if (_this.isFinishing()) {
            return;
        }

        if (_this.item.getPageCount() > 2) {
            int maxSize = _this.renderView.getHeight() > _this.renderView.getWidth() ?
                    _this.renderView.getHeight() : _this.renderView.getWidth();
            int thirdPageExSize = _this.renderView.getHeight() < _this.renderView.getWidth() ?
                    _this.renderView.getHeight() : _this.renderView.getWidth();
            // Scales the combined width of pages 2 and 3 to the view's shorter side. For example,
            // a 1000x1600 view with page height 1400 and two widths of 1000 gives 1000 / 1400 *
            // 2000 = 1428, above 0.7 * 1600 = 1120, so double pages are forced.
            thirdPageExSize = (int) (1f * thirdPageExSize / _this.item.articleStore.getPage(2).bounds.height *
                    (_this.item.articleStore.getPage(2).bounds.width + _this.item.articleStore.getPage(3).bounds.width));

            _this.forceDoublePage = thirdPageExSize > maxSize * 0.7;
        }

        // An item without pages cannot be shown, so the error view replaces the reader.
        if (_this.item == null || _this.item.getPageCount() <= 0) {
            _this.showLoadError();
            return;
        }

        _this.observePageSliderPosition();

        // Read and cleared before use, so a later load does not repeat the orientation update.
        boolean needUpdateOrientation = _this.orientationPending;
        _this.orientationPending = false;
        _this.loadingView.setVisibility(View.GONE);

        // From the intent extras, page_number takes precedence over the page of article_id; a
        // found article is opened with a delay in either case.
        BaseBundle extras = _this.getIntent().getExtras();
        if (extras != null) {
            boolean hasPageNumber = false;
            if (extras.containsKey("page_number")) {
                hasPageNumber = true;
                _this.pageNumber = extras.getInt("page_number");
            }
            if (extras.containsKey("article_id")) {
                Article article = _this.item.articleStore.findArticle(extras.getString("article_id"));
                if (article != null) {
                    if (!hasPageNumber) {
                        _this.pageNumber = article.page.pageNumber;
                    }
                    _this.openArticleDelayed(false, article);
                }
            }
        }

        if (needUpdateOrientation) {
            _this.updateOrientationMode();
        }

        boolean hasArticles = _this.item.articleStore != null && _this.item.articleStore.getHasArticles();
        boolean shouldOpenRadio;
        if (hasArticles) {
            // lastAccess is fetched only when online and while stateCheck is not active.
            // BackgroundFetchCallable kind 0 reads it on the io scheduler, and
            // PageViewEventHandler kind 1 receives it on the main thread.
            if (NetworkUtils.checkNetworkState() && !_this.stateCheck.isActive()) {
                io.reactivex.Single lastAccessSingle = io.reactivex.Single.fromCallable(new BackgroundFetchCallable(0, _this))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                io.reactivex.internal.observers.ConsumerSingleObserver lastAccessObserver = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new PageViewEventHandler(_this, 1), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
                lastAccessSingle.subscribe(lastAccessObserver);
                // Registered so that disposing the view's disposables cancels the fetch.
                _this.disposables.add(lastAccessObserver);
            }
            // Radio loads only when the item supports it and local text-to-speech is not in use.
            if ((!_this.item.isRadioSupported()) || _this.settings.isUseLocalTts()) {
                shouldOpenRadio = false;
            } else {
                shouldOpenRadio = true;
            }
            if (shouldOpenRadio) {
                final RadioRepository repository = _this.radioRepository;
                String cid = _this.item.getCid();
                Date issueDate = _this.item.getIssueDate();
                String serviceName = _this.item.getServiceName();
                io.reactivex.Single radioSingle = repository.load(_this.serviceRegistry.getService(serviceName), cid, issueDate);
                // On success ArticleHighlightConsumer kind 1 handles the result, and the value is
                // then dropped; errors go to ErrorLogConsumer and completion to EmptyRunnable.
                io.reactivex.Completable radioCompletable = radioSingle.doOnSuccess(new ArticleHighlightConsumer(_this, 1)).ignoreElement();
                io.reactivex.internal.observers.CallbackCompletableObserver radioObserver = new io.reactivex.internal.observers.CallbackCompletableObserver(new ErrorLogConsumer(0), new EmptyRunnable(0));
                radioCompletable.subscribe(radioObserver);
                _this.disposables.add(radioObserver);
            }

            // The library entry for the same issue is given this article store, so it sees the
            // loaded articles.
            MyLibraryItem libraryItem = _this.libraryCatalog.findByIssueId(_this.item.getIssueKey());
            if (libraryItem != null) {
                libraryItem.articleStore = _this.item.articleStore;
            }
            // articlesAvailable is set after smart flow starts here, but before it in the
            // no-articles branch.
            _this.startSmartFlow(invalidateView);
            _this.actionDialogController.options.articlesAvailable = true;
        } else {
            _this.actionDialogController.options.articlesAvailable = false;
            _this.startSmartFlow(invalidateView);
        }

        // The compact slider is optional and is wired only if the main slider exists.
        if (_this.pageSlider != null) {
            if (_this.pageSliderCompact != null) {
                _this.pageSliderCompact.setDocument(_this.item);
                _this.pageSliderCompact.setSliderShown(true);
            }
            _this.pageSlider.setDocument(_this.item);
            NewspaperViewListener sliderListener = _this.new NewspaperViewListener();
            // A pending articleIdToOpen is opened only after the slider has its document.
            if (!TextUtils.isEmpty(_this.articleIdToOpen)) {
                Article article = _this.item.articleStore.findArticle(_this.articleIdToOpen);
                if (article != null) {
                    _this.openArticle(article);
                }
            }
            // One listener instance serves both sliders.
            _this.pageSlider.newspaperListener = sliderListener;
            if (_this.pageSliderCompact != null) {
                _this.pageSliderCompact.newspaperListener = sliderListener;
            }
        }

        if (!_this.isFinishing()) {
            _this.tooltipView.hideAfter(0L);
            // A pending hide is removed so it cannot cancel the new cycle: the tooltip is hidden
            // now, shown after 2000 ms and hidden again after 4000 ms.
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.removeCallbacks(_this.hideRunnable);
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.postDelayed(_this.showRunnable, 2000L);
            _this.tooltipView.hideAfter(4000L);
            if (invalidateView) {
                _this.renderView.postInvalidate();
            }
            _this.updateToolbars();
        }
    }
}
