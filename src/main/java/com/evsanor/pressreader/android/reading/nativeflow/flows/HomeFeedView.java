/*
 * Home top-news feed built on the flow base in TopNews mode, with pull-to-refresh and a search box
 * that starts expanded. setupFeed creates a TopNewsAdapter over a new TopNewsState and subscribes
 * to valid FeedUpdatedEvents, while HomeFeedEvents are subscribed at construction. The first
 * visible position, its article id and its top offset are saved in a Bundle with the superclass
 * state, and restore reads them back into the saved fields.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.TopNewsAdapter;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.smartflow.model.FlowMode;

import flowui.EventFilters;

import state.FlowState;
import state.TopNewsState;

import events.FeedUpdatedEvent;
import events.HomeFeedEvent;

import java.util.ArrayList;

import refresh.FeedRefreshListener;

import listeners.FlowListener;
import listeners.FlowListenerWrapper;
import listeners.HomeFeedCallback;

import component.AppComponent;

import ep.odyssey.PdfDocumentController;

import feed.ItemFactory;

import bus.EventBus;

import navigation.MenuItem;

import interests.InterestsManager;

import articles.ArticleItem;

import callbacks.FlowRunnable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class HomeFeedView extends FlowBlockListView {
    /**
     * Set by setupFeed, replaced on each call, and disposed in release.
     */
    public Disposable feedSubscription = null;

    /**
     * Holds the HomeFeedEvent subscription made in the constructor.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Hold -1, "" and 0 until onRestoreInstanceState reads a Bundle.
     */
    public int savedScrollPosition = -1;
    public String savedScrollArticleId = "";
    public int savedScrollOffset = 0;

    public HomeFeedView(NativeSmartFlow smartFlow, FlowListener flowListener, PdfDocumentController tracker, ItemFactory itemFactory) {
        super(smartFlow, FlowMode.TopNews, flowListener, tracker, itemFactory);

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The refresh listener gets this view and the swipe layout itself.
        swipeLayout.setOnRefreshListener(new FeedRefreshListener(this, swipeLayout));

        searchView.setIconifiedByDefault(false);
        homeIcon.setVisibility(GONE);

        searchView.setIconifiedByDefault(false);
        // When inline search is off, the text field cannot take focus and its touches go to a
        // listener built with this view, so typing in place is disabled.
        if(!AppComponent.get().getConfiguration().homeFeed.inlineSearch) {
            searchView.getTextView().setFocusable(false);
            searchView.getTextView().setFocusableInTouchMode(false);
            searchView.getTextView().setOnTouchListener(new com.appboy.ui.a_2(this));
        }

        subscriptions.add(EventBus.instance
                .listen(HomeFeedEvent.class)
                .m(AndroidSchedulers.mainThread())
                .p(new HomeFeedCallback(this, 0))
        );
    }

    /**
     * Repeats the base release steps, but calls d() on disposables rather than clear(), and also
     * disposes feedSubscription.
     */
    @Override
    public void release() {
        removeOnLayoutChangeListener(layoutChangeListener);

        pageLoader.release();

        recyclerView.setAdapter(null);
        disposables.d();

        if(feedSubscription != null) {
            feedSubscription.dispose();
            feedSubscription = null;
        }
    }

    @Override
    public ArrayList<MenuItem> getMenuNavItems() {
        ArrayList<MenuItem> navItems = super.getMenuNavItems();
        // The edit-interests item is added after the base items, only when interests settings are
        // enabled.
        if(InterestsManager.settings.isEnabled()){
            navItems.add(new MenuItem(0, R.drawable.ic_interests_list, getResources().getString(R.string.onboarding_edit_interests), null, new HomeFeedCallback(this, 1)));
        }

        return navItems;
    }

    public TopNewsAdapter createAdapter(FlowState state, FlowListener flowListener, PdfDocumentController tracker, ItemFactory itemFactory,
                                FlowMode mode, Boolean showDate, Runnable onPageLoadedCallback) {
        return new TopNewsAdapter(state, flowListener, tracker, itemFactory, mode, showDate, onPageLoadedCallback);
    }
    /**
     * Wraps the listener in an anonymous FlowListenerWrapper subclass. Subclasses can override
     * this to change how the adapter's listener behaves.
     */
    public FlowListener wrapListener(FlowListener flowListener) {
        return new FlowListenerWrapper(flowListener) {};
    }

    /**
     * story seeds the TopNewsState. The adapter is built with showDate true and a FlowRunnable as
     * its page-loaded callback, then attached to the list. Any earlier feed subscription is
     * disposed first, so only one is live at a time.
     */
    public void setupFeed(String story) {
        TopNewsState tnState = new TopNewsState(story);
        FlowListener tnListener = wrapListener(flowListener);
        adapter = createAdapter(tnState, tnListener,
                tracker, itemFactory, mode, true,
                new FlowRunnable(this));

        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        if (feedSubscription != null) {
            feedSubscription.dispose();
            feedSubscription = null;
        }

        // Only events that pass EventFilters.IS_VALID reach HomeFeedCallback with code 2, on the
        // main thread.
        feedSubscription = new jm.i_2<>(EventBus.instance.listen(FeedUpdatedEvent.class), EventFilters.IS_VALID)
                .m(AndroidSchedulers.mainThread())
                .p(new HomeFeedCallback(this, 2));

        menuIcon.setVisibility(VISIBLE);
    }

    /**
     * A non-Bundle state goes straight to the superclass. For a Bundle, the saved fields are read
     * and the nested super state is unwrapped. A missing offset reads as 0 and a missing article
     * id as null.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            savedScrollPosition = bundle.getInt("HomeFeedView.Home_feed_scroll_position");
            savedScrollArticleId = bundle.getString("HomeFeedView.Home_feed_scroll_article_id");
            savedScrollOffset = bundle.getInt("HomeFeedView.Home_feed_scroll_offset");
            state = bundle.getParcelable("HomeFeedView.Super_state");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The article id is "" when there is no position or no article at it. The offset, the
        // child's top in pixels, is written only when that child view is found.
        final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        Bundle bundle = new Bundle();
        bundle.putParcelable("HomeFeedView.Super_state", super.onSaveInstanceState());

        if (layoutManager != null) {
            int scrollPosition = layoutManager.h1();
            bundle.putInt("HomeFeedView.Home_feed_scroll_position", scrollPosition);
            ArticleItem firstArticle = scrollPosition != RecyclerView.NO_POSITION
                    ? adapter.getArticle(scrollPosition)
                    : null;
            bundle.putString("HomeFeedView.Home_feed_scroll_article_id", firstArticle != null ? firstArticle.id : "");
            View firstItemView = scrollPosition != RecyclerView.NO_POSITION ? layoutManager.u(scrollPosition) : null;
            if (firstItemView != null) {
                bundle.putInt("HomeFeedView.Home_feed_scroll_offset", firstItemView.getTop());
            }
        }

        return bundle;
    }

    /**
     * A pullable layout in place of the base list, holding the swipe_container the constructor
     * looks up.
     */
    @Override
    public int getFlowViewId() {
        return R.layout.article_flow_pullable_recycler_view;
    }

}
