/*
 * Flow list view in Bookmarks mode that shows the user's bookmark collections. The constructor
 * wires the header views and chooses between two toolbar setups by AppConfig.useNewLayout, then
 * subscribes to app events. bindCollection picks a starting collection and builds the adapter, and
 * updateCollection swaps in another one. In the new layout both rebuild the grid layout manager,
 * because its span lookup is built from the adapter. updateEmptyState then shows a placeholder
 * when the list holds nothing but view types 12 and 6.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.FlowAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowTypes;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import app.config.AppConfig;

import flowstate.CollectionState;
import flowstate.FlowState;

import java.util.List;
import java.util.Set;

import flow.FlowEventHandler;
import flow.FlowListener;

import config.FlowConfig;

import ep.odyssey.PdfDocumentController;

import layouts.LegacyLayoutFactory;
import layouts.NewLayoutFactory;

import actions.RefreshAction;

import app.feed2.CollectionClickListener;

import bus.EventBus;

import appevents.LoginEvent;
import app.analytics.ReadingEvent;

import flowevents.BookmarkEvent;
import app.reader.toolbar.SubscriptionEvent;

import decoration.DividerDecoration;

import spans.SpanSizeLookups;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BookmarksView extends FlowBlockListView {

    public static final int initialFlag = 0;

    /**
     * Read once when the view is built. It decides the layout branches in the constructor,
     * bindCollection and updateCollection.
     */
    public boolean useNewLayout = AppConfig.useNewLayout();

    public final TextView sectionHeader;
    public final ImageView searchButton;
    public final TextView titleView;
    public final View categoryHeaderHolder;
    public final ImageView tocMenu;

    /**
     * Delegates with showHomeIcon set to false, so the home icon starts hidden.
     */
    public BookmarksView(NativeSmartFlow smartFlow, FlowListener flowListener, PdfDocumentController pdfFlow, FlowConfig flowConfig) {
        this(smartFlow, flowListener, pdfFlow, flowConfig, false);
    }

    public BookmarksView(NativeSmartFlow smartFlow, FlowListener flowListener, PdfDocumentController pdfFlow,
                         FlowConfig flowConfig, boolean showHomeIcon) {
        super(smartFlow, SmartFlowTypes.FlowMode.Bookmarks, flowListener, pdfFlow, flowConfig);
        sectionHeader = findViewById(R.id.tv_bookmark_section);
        searchButton = findViewById(R.id.search);
        titleView = findViewById(R.id.tv_title);
        categoryHeaderHolder = findViewById(R.id.category_header_holder);
        homeIcon.setVisibility(showHomeIcon ? View.VISIBLE : View.GONE);
        tocMenu = toolbar.findViewById(R.id.toolbar_menu_toc);

        if (useNewLayout) {
            // Resolves the feedCardBackground theme attribute and paints the root view with its
            // resolved color data.
            TypedValue backgroundTypedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.feedCardBackground, backgroundTypedValue, true);
            findViewById(R.id.root).setBackgroundColor(backgroundTypedValue.data);

            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.article_flow_collapsing_toolbar_layout);
            AppBarLayout.c_2 layoutParams = (AppBarLayout.c_2) collapsingToolbarLayout.getLayoutParams();
            setToolbarTitle(null, null);
            layoutParams.a = 0;
            menuIcon.setVisibility(View.VISIBLE);
            categoryHeaderHolder.setVisibility(View.VISIBLE);

            recyclerView.F(new DividerDecoration(getContext(), R.drawable.bookmarks_article_divider));

            // Clearing both scrims leaves the collapsing toolbar without a color overlay, whether
            // collapsed or under the status bar.
            collapsingToolbarLayout.setContentScrim(null);
            collapsingToolbarLayout.setStatusBarScrim(null);
            searchButton.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.VISIBLE);
        } else {
            // The legacy layout uses the plain Bookmarks string as its title, hides the section
            // header and shows the table-of-contents menu button.
            setTitle(homeIcon.getResources().getString(R.string.bookmarks));
            searchButton.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.GONE);
            menuIcon.setVisibility(View.VISIBLE);
            tocMenu.setVisibility(View.VISIBLE);
        }

        // Centers the toolbar spinner both horizontally and vertically; the cast requires its
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbarSpinner.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        toolbarSpinner.setLayoutParams(lp);

        // Zeroes all recycler margins when its params support margins. The null check skips this
        // when recyclerView is unset.
        RecyclerViewEx recyclerView = this.recyclerView;
        if (recyclerView != null) {
            if (recyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                recyclerView.requestLayout();
            }
        }

        // The base class's search view is always hidden in this view.
        searchView.setVisibility(View.GONE);

        // Each subscription is kept in disposables, delivered on the main thread, and routed to
        // FlowEventHandler by code: 0 reading, 1 login, 2 subscription, 3 bookmark.
        disposables.b(EventBus.instance
                .ofType(ReadingEvent.class)
                .m(AndroidSchedulers.mainThread())
                .p(new FlowEventHandler(this, 0)));

        disposables.b(EventBus.instance
                .ofType(LoginEvent.class)
                .m(AndroidSchedulers.mainThread())
                .p(new FlowEventHandler(this, 1)));
        
        disposables.b(EventBus.instance
                .ofType(SubscriptionEvent.class)
                .m(AndroidSchedulers.mainThread())
                .p(new FlowEventHandler(this, 2)));

        disposables.b(EventBus.instance
                .ofType(BookmarkEvent.class)
                .m(AndroidSchedulers.mainThread())
                .p(new FlowEventHandler(this, 3)));
    }

    /**
     * Builds a new adapter for the given flow state. It reads AppConfig again to choose the new or
     * legacy item layout factory and passes a RefreshAction bound to this view.
     */
    public final FlowAdapter createAdapter(FlowState flowState) {
        return new FlowAdapter(flowState, AppConfig.useNewLayout()
                ? new NewLayoutFactory() : new LegacyLayoutFactory(), flowListener, tracker,
                flowItemFactory, flowMode, true, new RefreshAction(this),
                null, null);
    }

    /**
     * For example, collections [work, all, travel] with no selection pick all, and [work, travel]
     * pick work. An empty list leaves the selection null, which skips the new-layout title setup.
     */
    public void bindCollection(Service service, String serviceUrl, List<Collection> collections, Collection selection) {
        // Without a selection, prefer the "all" collection, else the first one
        if (selection == null) {
            for (Collection collection : collections) {
                if (selection == null) {
                    selection = collection;
                }
                if (collection.id.equals("all")) {
                    selection = collection;
                    break;
                }
            }
        }
        homeIcon.setOnClickListener(new CollectionClickListener(this, service, serviceUrl, selection));
        adapter = createAdapter(new CollectionState(service, serviceUrl, selection));
        recyclerView.setAdapter(adapter);

        // setupLayoutManager runs after the adapter is assigned because its span lookup is built
        // from that adapter. The all collection gets the Bookmarks title with no indent and the
        // all-bookmarks section header. Any other collection gets its own title indented by 38dp
        // and no header.
        if (selection != null && useNewLayout) {
            setupLayoutManager();
            if (selection.id.equals("all")) {
                titleView.setText(homeIcon.getResources().getString(R.string.bookmarks));
                titleView.setPadding(0, 0, 0, 0);
                sectionHeader.setText(homeIcon.getResources().getString(R.string.bookmarks_view_all_bookmarks));
                sectionHeader.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(selection.title);
                titleView.setPadding(AppConfig.dp(38), 0, 0, 0);
                sectionHeader.setVisibility(View.GONE);
            }
        }

        // One shared listener, built from this view and the service details, handles clicks on
        // both the section header and the table-of-contents menu.
        com.appboy.ui.contentcards.view.a_2 listener = new com.appboy.ui.contentcards.view.a_2(this, service, serviceUrl);
        sectionHeader.setOnClickListener(listener);
        tocMenu.setOnClickListener(listener);
    }

    /**
     * A null collection is never selected. For example, ids {a} with an empty collection b gives
     * true, because the set is non-empty and b is empty. The same empty collection with an empty
     * set gives false.
     */
    public final boolean isCollectionSelected(Collection collection, Set<String> selectedIds) {
        if (collection == null) {
            return false;
        }
        return selectedIds.contains(collection.id) ||
                (!selectedIds.isEmpty() && collection.isEmpty());
    }

    /**
     * Replaces the adapter with one for the given collection, and the collection must not be null
     * because its id and isEmpty are read unconditionally. The new layout uses the same title rule
     * as bindCollection. The legacy layout uses the collection's title unless its id is empty or
     * all, which fall back to Bookmarks. The home icon is hidden for an empty collection.
     */
    public final void updateCollection(Service service, String serviceUrl, Collection collection) {
        adapter = createAdapter(new CollectionState(service, serviceUrl, collection));
        recyclerView.setAdapter(adapter);

        if (useNewLayout) {
            setupLayoutManager();
            if (collection.id.equals("all")) {
                titleView.setText(homeIcon.getResources().getString(R.string.bookmarks));
                titleView.setPadding(0, 0, 0, 0);
                sectionHeader.setText(homeIcon.getResources().getString(R.string.bookmarks_view_all_bookmarks));
                sectionHeader.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(collection.title);
                titleView.setPadding(AppConfig.dp(38), 0, 0, 0);
                sectionHeader.setVisibility(View.GONE);
            }
        } else {
            String title = null;
            if (collection != null && !TextUtils.isEmpty(collection.id) && !collection.id.equals("all")) {
                title = collection.title;
            } else {
                title = homeIcon.getResources().getString(R.string.bookmarks);
            }
            setTitle(title);
        }

        homeIcon.setVisibility(collection.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the column count from the rss_column_count integer resource and builds a grid with
     * that many spans. It stores a lookup from SpanSizeLookups.create built from useNewLayout, the
     * current adapter and the column count, so the adapter must already be set.
     */
    public void setupLayoutManager() {
        final TypedValue value = new TypedValue();
        getContext().getResources().getValue(R.integer.rss_column_count, value, true);
        layoutManager = new GridLayoutManager(getContext(), value.data);
        layoutManager.K = SpanSizeLookups.create(useNewLayout, adapter, value.data);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public int getToolbarViewId() {
        return R.layout.bookmarks_toolbar;
    }

    /**
     * The placeholder shows only when every item has view type 12 or 6, which includes an empty
     * list; any other type hides it. For example, types [12, 6] show it, while [12, 3] do not.
     */
    public final void updateEmptyState() {
        int count = adapter.getItemCount();
        boolean isShowEmptyPlaceholder = true;
        for (int i = 0; i < count; i++) {
            int viewType = adapter.getItemViewType(i);
            if (viewType != 12 && viewType != 6) {
                isShowEmptyPlaceholder = false;
                break;
            }
        }

        TextView tv = findViewById(R.id.empty_data_placeholder);
        tv.setText(R.string.bookmarks_view_empty);

        // The icon is fixed at 120 by 120 pixels and drawn above the placeholder text.
        Drawable doctorLogo = e0.b_2.c_2.b(getContext(), R.drawable.ic_download_cloud_grey);
        doctorLogo.setBounds(0, 0, 120, 120);
        tv.setCompoundDrawables(null, doctorLogo, null, null);

        tv.setTextColor(e0.b_2.b(getContext(), R.color.grey_15));
        tv.setVisibility(isShowEmptyPlaceholder ? View.VISIBLE : View.GONE);
        // The section header appears only for the all collection and only when there is content.
        // The recycler is hidden whenever the placeholder shows.
        if (adapter.flowState instanceof CollectionState && ((CollectionState) adapter.flowState).collection.id.equals("all")) {
            sectionHeader.setVisibility(isShowEmptyPlaceholder ? View.GONE : View.VISIBLE);
        } else {
            sectionHeader.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(isShowEmptyPlaceholder ? View.GONE : View.VISIBLE);
    }
}
