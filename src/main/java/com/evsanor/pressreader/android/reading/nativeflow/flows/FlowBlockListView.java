/*
 * Abstract coordinator-layout base for a scrolling article flow. The constructor inflates the flow
 * and toolbar layouts into one root and wires the toolbar, search, bottom-bar and
 * translation-disclaimer controls. It also sets up a two-column grid whose span for each position
 * comes from the adapter's items. When scrolling settles, a listener walks the visible range,
 * builds reading stats for each article block, restarts the page loader with them, and reports an
 * article or top-news id depending on the mode. The adapter is never assigned here, yet the span
 * lookup, scroll, translation and refresh paths all read it, so a subclass must set it (as
 * HomeFeedView.setupFeed does) first.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.x_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FlowAdapter;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.smartflow.model.FlowMode;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import news.TopNewsHistory;

import app.factories.DeviceInfo;
import common.ObjectRef;

import flowui.SearchClickListener;
import flowui.TranslatableFlow;

import app.config.AppConfig;

import state.FlowState;
import state.TopNewsState;

import popup.NavigationPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import menu.MenuDialog;

import component.AppComponent;

import ep.odyssey.PdfDocumentController;

import flow.FlowClickListener;
import listeners.FlowListener;
import listeners.FlowViewCallback;

import bus.EventBus;

import settings.Configuration;

import feed.FeedEvents;
import feed.ItemFactory;
import feed.TopNewsScrollListener;

import events.DocumentUpdatedEvent;

import articles.ArticleItem;

import stats.PageType;
import stats.ReadingStats;

import tracking.PageLoader;
import tracking.PageSettings;

import loaders.ArticleLoadedHandler;

import items.FlowItem;

import blocks.ArticleBlock;
import blocks.ArticleGroupBlock;
import blocks.FlowBlock;

import navigation.MenuItem;

import translation.Translator;

import clicks.PlaceholderClickListener;

import decoration.FlowItemDecoration;

import logging.Logger;

import callbacks.FlowRunnable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public abstract class FlowBlockListView extends CoordinatorLayout implements TranslatableFlow {
    /**
     * Read once at construction; canTranslate checks its listen setting.
     */
    public final Configuration config = AppComponent.get().getConfiguration();

    public CompositeDisposable disposables = new CompositeDisposable();
    public FlowAdapter adapter;
    public MyLibraryItem myLibraryItem;
    public RecyclerViewEx recyclerView;
    public final View bottomBar;
    public FlowListener flowListener;
    public ItemFactory itemFactory;
    public FlowMode mode;
    public PdfDocumentController tracker;
    public GridLayoutManager gridLayoutManager;
    /**
     * The last range the scroll listener handled. A settle with the same first and last positions
     * is ignored, so stats and history are rebuilt only when the range changes.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    /**
     * Assigned near the end of the constructor, after the scroll listener that uses it is
     * registered. That listener only runs when scrolling settles.
     */
    public final PageLoader pageLoader;
    public final TextView titlePosition;
    public final Toolbar toolbar;
    public final TextView toolbarSpinner;
    public final ImageView homeIcon;
    public View translationDisclaimer;
    public SearchView searchView;
    public boolean backEnabled;
    public final ImageView menuIcon;
    /**
     * Dismissed and cleared by layoutChangeListener when a layout change finds b() true on it.
     */
    public NavigationPopup popupMenu;

    /**
     * Inflated into index 0 of the article_flow root, under the toolbar. HomeFeedView overrides it
     * with a pullable layout.
     */
    public int getFlowViewId() {
        return R.layout.article_flow_recycler_view;
    }

    public int getToolbarViewId() {
        return R.layout.article_flow_toolbar;
    }

    public FlowBlockListView(NativeSmartFlow smartFlow, FlowMode mode, FlowListener flowListener, PdfDocumentController tracker, ItemFactory itemFactory) {
        super(smartFlow.getContext());

        LayoutInflater i = LayoutInflater.from(getContext());
        // Each child is inflated with attachToRoot false so it can be placed into root in a set
        // order: the flow view at index 0, then the toolbar last. Root is then added to this view.
        ViewGroup root = (ViewGroup)i.inflate(R.layout.article_flow, this, false);
        root.addView(i.inflate(getFlowViewId(), this, false), 0);
        root.addView(i.inflate(getToolbarViewId(), this, false));

        this.addView(root);

        View addOpinion = findViewById(R.id.add_opinion_icon);
        // Shown only in Opinion mode. FlowClickListener takes an action code: 0 here, 1 to 4 for
        // the bottom tools and 5 for the menu icon.
        addOpinion.setVisibility(mode.equals(FlowMode.Opinion) ? VISIBLE : GONE);
        addOpinion.setOnClickListener(new FlowClickListener(this, 0));

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Zero insets and zero padding let the inflated toolbar content span the full width.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);
        toolbarSpinner = (TextView) toolbar.findViewById(R.id.toolbar_spinner);
        titlePosition = toolbar.findViewById(R.id.title_current_position);

        recyclerView = (RecyclerViewEx) findViewById(R.id.list);

        homeIcon = (ImageView) findViewById(R.id.homeIcon);
        menuIcon = (ImageView) findViewById(R.id.menu);

        searchView = findViewById(R.id.articleFlowSearchView);
        // The search view's tint view is moved into searchTintParent. The hint depends on whether
        // interests are enabled in the configuration.
        searchView.setSmartFlowView(smartFlow);
        ((ViewGroup)findViewById(R.id.searchTintParent)).addView(searchView.getTintView());
        if(AppComponent.get().getConfiguration().interests.enabled) {
            searchView.setHint(getResources().getString(R.string.publications_stories_interests));
        } else  {
            searchView.setHint(getResources().getString(R.string.publications_stories));
        }
        // Closing search goes back only when setBackButton stored backEnabled true and a listener
        // is set. The field is read at close time, after the constructor has assigned it.
        searchView.setListener(new SearchView.Listener() {
            @Override
            public void onClose() {
                if (backEnabled && flowListener != null) {
                    flowListener.onBack();
                }
            }
        });

        bottomBar = findViewById(R.id.bottom);
        // Only SmartFlow mode keeps the bottom bar, and only then do its four tools get click
        // handlers.
        if (mode != FlowMode.SmartFlow) {
            bottomBar.setVisibility(View.GONE);
        } else {
            findViewById(R.id.toolbar_toc).setOnClickListener(new FlowClickListener(this, 1));
            findViewById(R.id.tools_listen).setOnClickListener(new FlowClickListener(this, 2));
            findViewById(R.id.tools_font).setOnClickListener(new FlowClickListener(this, 3));
            findViewById(R.id.page_preview_2).setOnClickListener(new FlowClickListener(this, 4));
        }

        this.flowListener = flowListener;
        this.itemFactory = itemFactory;

        Context context = getContext();
        // A grid of two spans, so an item of span 2 fills a row and span 1 takes half of it. V0 is
        // overridden to return false.
        gridLayoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean V0() {
                return false;
            }
        };

        // Positions outside 0..itemCount-1 get the full 2 spans; every other position uses its
        // item's own span size. For example, with 5 items, position 5 and position -1 both get 2.
        GridLayoutManager.c_2 lookup = new GridLayoutManager.c_2() {
            @Override
            public int e(int position) {
                return position <= -1 || position >= adapter.getItemCount() ? 2 : adapter.items.get(position).getSpanSize();
            }
        };

        lookup.c = true;
        gridLayoutManager.K = lookup;
        recyclerView.setLayoutManager(gridLayoutManager);
        // Acts only when newState is 0. Any exception during the pass is logged under the tag
        // NativeSmartFlowView instead of propagating.
        recyclerView.G(new RecyclerView.s_2() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                if (newState == 0) {
                    try {
                        ArrayList<ArticleItem> visibleArticlesList = new ArrayList<>();
                        int firstFullyVisibleItem = gridLayoutManager.e1();
                        int firstVisibleItem = gridLayoutManager.h1();
                        int lastVisibleItem = gridLayoutManager.j1();
                        // -1 means there is no visible item, as with an empty list, so nothing is
                        // recorded.
                        if (firstVisibleItem == -1 || lastVisibleItem == -1)
                            return;

                        // The new bounds are stored before the items are processed, so a failure
                        // later in this pass still counts the range as seen.
                        if (firstVisibleItem != firstVisiblePosition ||
                                lastVisibleItem != lastVisiblePosition) {
                            firstVisiblePosition = firstVisibleItem;
                            lastVisiblePosition = lastVisibleItem;

                            ReadingStats p = new ReadingStats();
                            // The visible share of each article is measured against the list's
                            // current height.
                            int heightLimit = FlowBlockListView.this.recyclerView.getHeight();
                            ArticleItem lastArticle = null;
                            String topNewsId = null;

                            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                                FlowItem currentItem = adapter.getItem(i);

                                if (currentItem != null && currentItem.block != null && currentItem.block.getTopNewsId() != null) {
                                    topNewsId = currentItem.block.getTopNewsId();
                                }

                                if (currentItem != null && currentItem.block != null && currentItem.block.getTopNewsId() != null) {
                                    topNewsId = currentItem.block.getTopNewsId();
                                }

                                if (currentItem.block instanceof ArticleBlock) {
                                    View child = gridLayoutManager.u(i);
                                    // readRatio is the fraction of the list height that the
                                    // child's visible part covers, clipped at the top when top is
                                    // negative and at the bottom when the child runs past the
                                    // list. With a 1000 px list and a 400 px child at top -100, it
                                    // is (400-100)/1000 = 0.3. The same child at top 800 gives
                                    // (1000-800)/1000 = 0.2.
                                    float readRatio = child.getHeight() * 1.0f / heightLimit;
                                    if (child.getTop() < 0) {
                                        readRatio = (child.getHeight() + child.getTop()) * 1.0f / heightLimit;
                                    } else if (child.getHeight() + child.getTop() > heightLimit) {
                                        readRatio = (heightLimit - child.getTop()) * 1.0f / heightLimit;
                                    }

                                    ArticleItem article = ((ArticleBlock)currentItem.block).article;
                                    visibleArticlesList.add(article);
                                    // Set only when the first fully visible position holds an
                                    // article block; otherwise the earlier value is kept.
                                    lastArticle = firstFullyVisibleItem == i ? article : lastArticle;

                                    TextView tv = child.findViewById(R.id.description);
                                    float readSize = 0;
                                    if (tv != null) {
                                        Layout l = tv.getLayout();
                                        if (l != null) {
                                            // readSize starts as the character offset where the
                                            // description's last laid-out line ends. It is then
                                            // divided by the article's full text length, which is
                                            // summed from its paragraphs once and cached in
                                            // textLength. For example, 300 characters shown of
                                            // 1200 gives 0.25. If reading paragraphs throws, the
                                            // trace is printed and whatever sum was reached is
                                            // used.
                                            readSize = l.getLineEnd(l.getLineCount() - 1) * 1.0f;
                                            if (article.textLength == 0) {
                                                try {
                                                    for (String text : article.getParagraphs()) {
                                                        article.textLength += text.length();
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            readSize = readSize / article.textLength;
                                        }
                                    }

                                    // The read fraction is capped at 1 before it enters the stats
                                    // entry, next to the visible-height ratio and the article's
                                    // source fields.
                                    p.add(
                                            article.getTrackingId(),
                                            0,
                                            Math.min(1, readSize),
                                            readRatio,
                                            false,
                                            article.sourceId,
                                            article.sourceName,
                                            article.sourceType);

                                    // Load article content
                                    AppComponent
                                            .get()
                                            .getArticleLoader()
                                            .load(article)
                                            .p(new ArticleLoadedHandler(article, 0), ObjectRef.ON_ERROR, fm.a_2.c, fm.a_2.d);
                                }
                            }

                            {
                                // Stopped, given the stats for this range, then started again, so
                                // each new settled range replaces the previous stats.
                                PageLoader pl = pageLoader;
                                pl.stop();
                                pl.stats = p;
                                pageLoader.start();
                            }

                            // With no fully visible article, the middle visible one is used: for 4
                            // articles, index (int)(4/2.0) = 2, the third.
                            if (lastArticle == null && !visibleArticlesList.isEmpty())
                                lastArticle = visibleArticlesList.get((int)(visibleArticlesList.size() / 2.0f));
                            // Only SmartFlow reports it. lastArticle can still be null here when
                            // the range held no article block.
                            if (mode == FlowMode.SmartFlow) {
                                flowListener.setLastArticleDisplayed(FlowBlockListView.this, lastArticle);
                            }

                            // In TopNews mode, the id saved to history is the last top-news id met
                            // in the range, because the loop keeps overwriting it.
                            if (mode == FlowMode.TopNews && topNewsId != null) {
                                TopNewsHistory.save(topNewsId).l().n();
                            }
                        }
                    } catch (Exception x) {
                        Logger.error("NativeSmartFlowView", x);
                    }
                }
            }
        });

        // TopNews mode adds a second scroll listener on top of the stats listener.
        if (mode == FlowMode.TopNews) {
            recyclerView.G(new TopNewsScrollListener());
        }

        recyclerView.F(new FlowItemDecoration());

        this.mode = mode;
        this.tracker = tracker;
        // Defaults to Articles. Opinion, Profile and any other mode not listed keep that default.
        PageType pageType = new PageType("Articles", 1);
        switch (mode) {
            case SmartFlow:
                pageType = new PageType("Articles", 1);
                break;
            case TopNews:
                pageType = new PageType("Topnews", 1);
                break;
            case Search:
                pageType = new PageType("Search", 1);
                break;
            case Bookmarks:
                pageType = new PageType("Bookmarks", 1);
                break;
        }

        PageSettings settings = AppComponent.get().getPageSettings();
        // Built once the page type is known. release() frees it.
        pageLoader = new PageLoader(pageType, settings);

        menuIcon.setOnClickListener(new FlowClickListener(this, 5));

        findViewById(R.id.root).setOnClickListener(com.appboy.ui.inappmessage.c_2.e);
        findViewById(R.id.empty_data_placeholder).setOnClickListener(PlaceholderClickListener.INSTANCE);

        switch (mode) {
            case Search:
                break;
            case Opinion:
            case Profile:
                // Opinion and Profile clear the list's padding. Search and other modes keep the
                // padding from the layout.
                int padding = 0;
                recyclerView.setPadding(padding, padding, padding, padding);
                break;
        }

        // Installs the default back arrow with backEnabled true. Its click calls onBack only when
        // a listener is set.
        setBackButton(R.drawable.ic_arrow_back_black_24dp, true, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowListener != null)
                    flowListener.onBack();
            }
        });

        translationDisclaimer = findViewById(R.id.translation_disclaimer);
        LinkedList<View> s = new LinkedList<View>() {
            {
                add(bottomBar);
                add(translationDisclaimer);
            }
        };

        if (bottomBar.getVisibility() == VISIBLE) {
            // Deferred to the first global layout, when the bar has a real height; the listener
            // removes itself so this runs once. The bar's hidden offset is 4 dp, and the
            // disclaimer's shown offset is minus the bar height less 4 dp. For example, a 56 px
            // bar with 4 dp = 8 px gives -48.
            bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    bottomBar.setTag(R.id.hidden_translation, AppConfig.dpToPx(4));
                    translationDisclaimer.setTag(R.id.shown_translation, -getBottomBarHeight());
                }
            });
        }

        TextView showOriginal = (TextView) translationDisclaimer.findViewById(R.id.show_original);
        showOriginal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Hides the disclaimer, resets the adapter state and clears translationLanguage before
        // update, then refreshes with no follow-up callback.
        showOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationDisclaimer.setVisibility(GONE);
                adapter.state.reset();
                adapter.state.translationLanguage = null;
                adapter.state.update();
                refreshWith(null);
            }
        });

        translationDisclaimer.findViewById(R.id.translated_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponent.get().getDialogFactory().create(getContext(), null, getContext().getString(R.string.translation_disclaimer)).show();
            }
        });

        findViewById(R.id.search).setOnClickListener(new SearchClickListener(this, smartFlow));

        addOnLayoutChangeListener(layoutChangeListener);

        // FeedEvents.Changed is delivered on the main thread to FlowViewCallback with code 2. The
        // subscription sits in disposables, which release clears.
        disposables.add(EventBus.instance.listen(FeedEvents.Changed.class).m(AndroidSchedulers.mainThread()).p(new FlowViewCallback(this, 2)));
    }

    /**
     * The bar height less the 4 dp used as its hidden offset. It is used as the disclaimer's
     * upward shift so the disclaimer sits just above the bar.
     */
    private int getBottomBarHeight() {
        return bottomBar.getHeight() - AppConfig.dpToPx(4);
    }

    /**
     * On any layout change, a popup that is still up per b() is dismissed and dropped, and a
     * MenuDialog is shown instead. A FlowRunnable is then posted so it runs after this layout
     * pass.
     */
    public final OnLayoutChangeListener layoutChangeListener = new RecyclerViewEx.LayoutChangeListener() {
        @Override
        public void onLayoutChanged(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            x_2 popup = FlowBlockListView.this.popupMenu;
            if (popup != null && popup.b()) {
                FlowBlockListView.this.popupMenu.dismiss();
                FlowBlockListView.this.popupMenu = null;
                View anchor = popup.o;
                new MenuDialog(FlowBlockListView.this.getContext()).show();
            }

            FlowBlockListView.this.post(new FlowRunnable(this));
        }
    };

    /**
     * Undoes the constructor's registrations: the layout listener, the page loader, the adapter
     * binding and the event subscriptions. HomeFeedView overrides it.
     */
    public void release() {
        removeOnLayoutChangeListener(layoutChangeListener);

        pageLoader.release();

        recyclerView.setAdapter(null);
        disposables.clear();
    }

    /**
     * Sets the language on the adapter state before refreshing. In TopNews mode it scans from one
     * before the first visible position through the last visible one, keeps the last top-news id
     * found, and stores it as both currentId and anchorId.
     */
    @Override
    public void showTranslation(Translator.Result translation) {
        FlowState s = adapter.state;
        s.translationLanguage = translation.language;
        s.update();

        if (mode == FlowMode.TopNews) {
            // Because the start is one before the first visible index, the scan is skipped when
            // the first visible position is 0 or -1.
            int f1 = gridLayoutManager.h1()-1;
            int lastVisibleItem = gridLayoutManager.j1();

            String topNewsId = null;
            if (f1 >= 0 && lastVisibleItem != -1) {
                for (int i = Math.max(0, f1); i <= lastVisibleItem; i++) {
                    FlowBlock item = adapter.getItem(i).block;
                    if (item != null && item.getTopNewsId() != null)
                        topNewsId = item.getTopNewsId();
                }
            }

            if(topNewsId != null) {
                TopNewsState topNewsState = ((TopNewsState)adapter.state);
                topNewsState.currentId = topNewsId;
                topNewsState.anchorId = topNewsId;
            }
        }

        // After the refresh, the disclaimer shows the language's display name in the default
        // locale. With a visible bottom bar, the disclaimer is lifted above the bar and the bar
        // stays at 0.
        refreshWith(new Runnable() {
            @Override
            public void run() {
                translationDisclaimer.setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.translated_into))
                        .setText(AppComponent.get().context.getString(R.string.translated_into, new Locale(translation.language).getDisplayLanguage(Locale.getDefault())));

                if (bottomBar.getVisibility() == VISIBLE) {
                    translationDisclaimer.setTranslationY(-getBottomBarHeight());
                    bottomBar.setTranslationY(0);
                }
            }
        });
    }

    public void hideTitle() {
        titlePosition.setVisibility(GONE);
    }

    /**
     * Captures the first index from the layout manager (-1 when there is none), hands r to the
     * adapter as onRefreshed, refreshes, then passes the captured index to J0. r may be null, as
     * the show-original handler sends.
     */
    public final void refreshWith(Runnable r) {
        int selectedPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).h1();
        adapter.onRefreshed = r;
        adapter.refresh(false);

        if (selectedPosition != -1) {
            recyclerView.getLayoutManager().J0(selectedPosition);
        }

        recyclerView.getLayoutManager().J0(selectedPosition);
    }

    /**
     * True when the device supports listening or the user is premium, and listening is enabled in
     * the configuration. getMenuNavItems uses it to decide whether the listen item appears.
     */
    public boolean canTranslate() {
        return (DeviceInfo.supportsListening() || AppComponent.get().getUserAccess().isPremium())
                && config.listen.enabled;
    }

    /**
     * Publishes a DocumentUpdatedEvent with the given type and a null second argument on the
     * shared bus subject.
     */
    public final void postEvent(DocumentUpdatedEvent.Type state) {
        EventBus.instance.subject.c(new DocumentUpdatedEvent(state, null));
    }

    /**
     * Steps forward from the first visible index until it reaches an ArticleBlock, an
     * ArticleGroupBlock or the last item. For example, if position 3 is a header and position 4 is
     * an ArticleBlock, 4's article opens. A group opens its first article, and an empty group or
     * no match opens nothing.
     */
    public void openFirstVisibleArticle() {
        int firstVisibleItem = gridLayoutManager.h1();
        if (firstVisibleItem != -1 && firstVisibleItem < adapter.getItemCount()) {
            int k = firstVisibleItem;
            FlowBlock payload = adapter.getItem(k).block;
            while (!(payload instanceof ArticleBlock) && !(payload instanceof ArticleGroupBlock) && k < (adapter.getItemCount() - 1)) {
                payload = adapter.getItem(++k).block;
            }

            if (payload instanceof ArticleBlock) {
                flowListener.openArticle(((ArticleBlock) payload).article);
            } else if (payload instanceof ArticleGroupBlock) {
                List<ArticleBlock> blocks = ((ArticleGroupBlock) payload).articles;
                if (blocks.size() > 0) {
                    flowListener.openArticle(blocks.get(0).article);
                }
            }
        }
    }

    /**
     * Stores backEnabled, which the search close handler checks, and sets the home icon image and
     * click listener.
     */
    public void setBackButton(int resId, boolean lineHeightMultiple, boolean backEnabled, android.view.View.OnClickListener listener) {
        this.backEnabled = backEnabled;
        homeIcon.setImageResource(resId);
        homeIcon.setOnClickListener(listener);
    }

    /**
     * A null or empty title hides the spinner as INVISIBLE, which keeps its space. A null listener
     * leaves any earlier listener in place.
     */
    public void setToolbarTitle(String title, View.OnClickListener listener) {
        toolbarSpinner.setText(title);
        toolbarSpinner.setVisibility(TextUtils.isEmpty(title) ? INVISIBLE : VISIBLE);
        if (listener != null) {
            toolbarSpinner.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        setToolbarTitle(title, null);
    }

    /**
     * The listen item is locked for non-premium users and enabled when listening is supported or
     * the user is premium. It is added only when canTranslate is true, while the font-size item is
     * always added.
     */
    public ArrayList<MenuItem> getMenuNavItems() {
        Resources resources = AppComponent.get().context.getResources();
        ArrayList<MenuItem> navItems = new ArrayList<>();
        MenuItem listen = new MenuItem(0, R.drawable.ic_volume_up_black_24dp,
                resources.getString(R.string.btn_listen), null,
                new FlowViewCallback(this, 0));
        listen.locked = !AppComponent.get().getUserAccess().isPremium();
        listen.enabled = DeviceInfo.supportsListening() || AppComponent.get().getUserAccess().isPremium();

        if (canTranslate()) {
            navItems.add(listen);
        }

        navItems.add(new MenuItem(0, R.drawable.am_font,
                resources.getString(R.string.btn_font_size), null, new FlowViewCallback(this, 1)));

        return navItems;
    }


    public FlowMode getMode() {
        return mode;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Null until showTranslation sets a language, and null again after show-original clears it.
     */
    @Override
    public String getTranslatedLanguageIso() {
        return adapter.state.translationLanguage;
    }

}
