/*
 * Feeds the search suggestion list. The filter's performFiltering starts catalog, hot-spot,
 * history, local-search and recommendation lookups as RxJava streams, and publishResults turns a
 * SearchResults holder into a flat list of header and entry rows. Rows follow Section2 order,
 * empty sections are left out, and an advanced-search row closes the list when the device is
 * online on a large screen. getView hands each row to its own bindView, and each view type is an
 * ItemType ordinal, so recycled views match the row class. Subclasses may override getResultLimit,
 * searchHotSpots and onHotSpotSelected.
 */
package app.search.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileMapper;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.actions2.CallbackAdapter;
import app.actions2.DelegatingCallbacks;
import app.access.NetworkUtils;
import app.auth.DispatchingAction;
import app.billing.tasks.ServiceHolder;
import app.bookcache.SwitchMapper;
import app.bundles.status.CatalogJsonMapper;
import app.di4.AppContainer;
import display.DisplayUtils;
import app.fallback.ErrorFallback;
import app.nav.AppNavigator;
import app.remote.ListMapper;
import app.remote.SearchApi;
import app.rx.RetryOrPassThrough;
import catalog.ActionMapper2;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SearchAdapter extends ListAdapterBase {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Flat row list rebuilt on every publishResults; getCount, getItem and getView all index into
     * it.
     */
    public final ArrayList<SearchItem> items = new ArrayList<>();
    /**
     * Disposed for good in release, so anything added to it afterwards is disposed at once.
     */
    public final CompositeDisposable pendingRequests = new CompositeDisposable();
    /**
     * Only cleared in release, which leaves it usable for later subscriptions.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final SearchView searchView;
    /**
     * Shared results holder; performFiltering replaces it only for an empty query and otherwise
     * passes the same instance to the history and recommendation zips.
     */
    public SearchResults results = new SearchResults();

    public final ResultsFilter filter = new ResultsFilter() {
        // Rebuilds items from the holder and then notifies the list; a null holder leaves at most
        // the advanced-search row.
        @Override
        public final void publishResults(ResultsHolder holder) {
            final Activity activity;
            Section2 section;

            SearchResults searchResults = (SearchResults) holder;

            items.clear();

            if (searchResults != null) {
                // Sections are walked in enum order: Sources, HotSpots, History, Recommendations.
                // For example, with only two history entries, online, on a large screen, items
                // becomes HistoryHeader, History, History, ClearSearch, AdvancedSearch.
                ArrayList<Section2> sections = new ArrayList<>();
                for (Section2 section2 : Section2.values()) {
                    sections.add(section2);
                }

                for (int i = 0; i < sections.size(); i++) {
                    section = sections.get(i);
                    List list;

                    if (Section2.Sources.equals(section)) {
                        list = searchResults.data.sources;
                        if (list != null && !list.isEmpty()) {
                            // One formatter per pass, shared by every SourceItem in it; the
                            // pattern gives day, short month name and four-digit year in the
                            // default locale.
                            final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                            items.add(new HeaderItem(ItemType.SourcesHeader, searchView.getContext().getString(R.string.local_store_title)));

                            for (int j = 0; j < list.size(); j++) {
                                items.add(new SourceItem(SearchAdapter.this, list.get(j), ItemType.Sources, dateFormat));
                            }
                        }
                        continue;
                    }

                    if (Section2.HotSpots.equals(section)) {
                        list = searchResults.data.hotSpots;
                        if (list != null && !list.isEmpty()) {
                            items.add(new HeaderItem(ItemType.HotSpotsHeader, searchView.getContext().getString(R.string.hotspots)));

                            for (int j = 0; j < list.size(); j++) {
                                items.add(new HotSpotItem(SearchAdapter.this, list.get(j), ItemType.HotSpots));
                            }
                        }
                        continue;
                    }

                    if (Section2.History.equals(section)) {
                        list = searchResults.data.history;
                        if (list != null && !list.isEmpty()) {
                            items.add(new HeaderItem(ItemType.HistoryHeader, searchView.getContext().getString(R.string.history)));

                            for (int j = 0; j < list.size(); j++) {
                                items.add(new HistoryItem2(SearchAdapter.this, list.get(j), ItemType.History));
                            }

                            // The clear-history row needs a connection, so offline users see their
                            // history without it.
                            if (NetworkUtils.checkNetworkState()) {
                                items.add(new ClearHistoryItem(SearchAdapter.this, ItemType.ClearSearch));
                            }
                        }
                        continue;
                    }

                    if (Section2.Recommendations.equals(section)) {
                        list = searchResults.data.recommendations;
                        if (list != null && !list.isEmpty()) {
                            items.add(new HeaderItem(ItemType.RecommendationsHeader, searchView.getContext().getString(R.string.suggestions)));

                            for (int j = 0; j < list.size(); j++) {
                                items.add(new RecommendationItem(SearchAdapter.this, list.get(j), ItemType.Recommendations));
                            }
                        }
                    }
                }
            }

            // Added after all sections, even when the holder is null or every section is empty.
            if (NetworkUtils.checkNetworkState() && DisplayUtils.isLargeScreen()) {
                items.add(new AdvancedSearchItem(SearchAdapter.this, ItemType.AdvancedSearch));
            }

            // notifyDataSetChanged runs only if an Activity is found for the search view's context
            // and it is not finishing; anything it throws is logged and reported instead of
            // reaching the filter.
            activity = AppNavigator.RouterFragmentLookup.findActivity(searchView.getContext());
            if (activity != null && !activity.isFinishing()) {
                try {
                    notifyDataSetChanged();
                } catch (Throwable th) {
                    logging.Logger.e(th);
                    AppContainer.instance().getImageLoader().report(th);
                }
            }
        }

        // Returns one merged stream of partial lookups; merge emits each result as its source
        // finishes, so arrival order is not fixed, and a source with no error fallback that fails
        // ends the whole stream.
        @Override
        public final Observable<SearchResults> performFiltering(final String query) {
            ArrayList observables = new ArrayList<>();

            // An empty query starts from a fresh SearchResults; a non-empty one keeps the previous
            // holder.
            if (TextUtils.isEmpty(query)) {
                results = new SearchResults();
            }

            if (AppContainer.instance().getConnectivity().isOffline()) {
                // Offline: only the local search repository is queried
                SearchRepository searchRepository = AppContainer.instance().getSearchRepository();
                SearchSource remoteData = new SearchSource(searchRepository, query);
                Single source = Single.fromCallable(remoteData).subscribeOn(Schedulers.io());
                RetryOrPassThrough errorHandler = new RetryOrPassThrough(1, SearchAdapter.this);
                // The local search result passes through RetryOrPassThrough with no error fallback
                // added here.
                Single search = source.map(errorHandler::apply);
                observables.add(search.toObservable());

                SearchRepository searchRepository2 = AppContainer.instance().getSearchRepository();
                SuggestSource remoteData2 = new SuggestSource(searchRepository2, query);
                // A failing suggestion lookup becomes an empty list, so it cannot end the merged
                // stream.
                Single suggestSource = Single.fromCallable(remoteData2).onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io());
                SwitchMapper mapper = new SwitchMapper(13, SearchAdapter.this);
                Single remoteSuggest = suggestSource.map(mapper::apply);
                observables.add(remoteSuggest.toObservable());
                return Observable.merge(observables);
            }

            // When online with an empty query, only the history and local-search zip runs; the
            // catalog, hot-spot and recommendation lookups are skipped.
            if (TextUtils.isEmpty(query)) {
                return searchSources(SearchAdapter.this, results, query);
            }

            // Asks for catalog publications matching the query, highest rank first, at most five;
            // an error is replaced through ProfileMapper before DispatchingAction maps the result.
            ApiRequest netRequest = new ApiRequest(ServiceHolder.getService(), "catalog/publications");
            netRequest.addParam("orderBy", "rank desc");
            netRequest.addParam("q", query);
            netRequest.addParam("limit", String.valueOf(5));
            Single netRequest2 = netRequest.execute();
            Single mappedSources = netRequest2.map(new CatalogJsonMapper(2)::apply);
            Single filteredSources = mappedSources.onErrorReturn(new ProfileMapper(1));
            Single remoteSources = filteredSources.map(new DispatchingAction(3, SearchAdapter.this)::apply);
            observables.add(remoteSources.toObservable());

            // searchHotSpots returns an empty list unless a subclass overrides it.
            Single cachedHotSpots = searchHotSpots(query);
            Single mappedHotspots = cachedHotSpots.map(new ActionMapper2(2, SearchAdapter.this)::apply);
            observables.add(mappedHotspots.toObservable());

            // The history and local-search zip also runs for non-empty queries, sharing the
            // current results holder.
            observables.add(searchSources(SearchAdapter.this, results, query));

            // CallbackAdapter receives the holder as it is at this point; if the field is replaced
            // later, this combiner keeps the old instance.
            SearchResults searchResults = results;
            Single remoteRecommendations = SearchApi.getRecommendations(10, query);
            // If the recommendations request fails, ListMapper supplies a value instead, so the
            // zip below can still complete.
            Single cachedHistory = remoteRecommendations.onErrorReturn(new ListMapper(4)::apply);
            SearchRepository searchRepository3 = AppContainer.instance().getSearchRepository();
            SuggestSource suggestSource2 = new SuggestSource(searchRepository3, query);
            Single suggestSource3 = Single.fromCallable(suggestSource2).onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io());
            // zip waits for both the recommendations and the local suggestions before combining
            // them, so the slower of the two decides when this part arrives.
            Single recommendations = Single.zip(cachedHistory, suggestSource3, new CallbackAdapter(8, searchResults)::apply);
            observables.add(recommendations.toObservable());
            return Observable.merge(observables);
        }
    };

    /**
     * Pairs the remote history, with errors replaced through ErrorFallback, with a local search on
     * the io scheduler; zip emits once both finish, and DelegatingCallbacks combines them with the
     * given holder. Being static, it takes the adapter explicitly, so the filter passes
     * SearchAdapter.this.
     */
    public static Observable searchSources(final SearchAdapter searchAdapter, SearchResults results, final String query) {
        Single remoteHistory = SearchApi.getHistory(searchAdapter.getResultLimit(), 5, query);
        ErrorFallback fallback = new ErrorFallback(1);
        Single safeHistory = remoteHistory.onErrorReturn(fallback);
        SearchRepository searchRepository = AppContainer.instance().getSearchRepository();
        SearchSource localSource = new SearchSource(searchRepository, query);
        return Single.zip(safeHistory, Single.fromCallable(localSource).subscribeOn(Schedulers.io()), new DelegatingCallbacks(results)).toObservable();
    }

    public SearchAdapter(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void release() {
        // clear keeps disposables reusable, while dispose on pendingRequests makes that container
        // dispose anything added to it later.
        disposables.clear();
        pendingRequests.dispose();
    }

    /**
     * Result limit passed to the history request; subclasses may override the default of 4.
     */
    public int getResultLimit() {
        return 4;
    }

    /**
     * The default offers no hot spots; subclasses supply real lookups.
     */
    public Single<List<HotSpotInfo>> searchHotSpots(String query) {
        return Single.just(new ArrayList<>());
    }

    public void onHotSpotSelected(HotSpotInfo hotSpotInfo) {
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever items is rebuilt.
        return position;
    }

    /**
     * ListView only hands back a convertView of the same view type, so using the ItemType ordinal
     * lets each bindView cast to its own row class; getViewTypeCount returns all 11 ItemType
     * values, keeping every ordinal in range.
     */
    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).bindView(convertView);
    }

    @Override
    public final int getViewTypeCount() {
        return ItemType.values().length;
    }

    /**
     * The order of these constants sets the order of sections in the list.
     */
    public enum Section2 {
        Sources,
        HotSpots,
        History,
        Recommendations
    }

    /**
     * Every holder starts with an empty SearchData whose lists are null until filled.
     */
    public static final class SearchResults extends ResultsHolder<SearchData> {
        public SearchResults() {
            data = new SearchData();
        }
    }

    /**
     * Ordinals double as list view type ids, so reordering or adding constants changes the ids and
     * the count returned by getViewTypeCount.
     */
    public enum ItemType {
        SourcesHeader,
        Sources,
        SourcesNMore,
        HotSpotsHeader,
        HotSpots,
        HistoryHeader,
        History,
        RecommendationsHeader,
        Recommendations,
        AdvancedSearch,
        ClearSearch
    }

    /**
     * An inner rather than static class, so each row carries its adapter; subclasses in other
     * files construct it with adapter.super(...).
     */
    public abstract class SearchItem {
        public final ItemType type;
        public final Object data;

        public SearchItem(Object obj, ItemType type2) {
            data = obj;
            type = type2;
        }

        public abstract View bindView(View convertView);
    }

    /**
     * publishResults treats a null list the same as an empty one and skips that section.
     */
    public static final class SearchData {
        public List<CatalogIssue> sources;
        public List<HotSpotInfo> hotSpots;
        public List<SearchApi.SearchTerm> recommendations;
        public List<HistoryItem> history;
    }

    /**
     * Section title row, with no data and no click listener.
     */
    public final class HeaderItem extends SearchItem {
        public final String title;

        public HeaderItem(ItemType type, String title) {
            super(null, type);
            this.title = title;
        }

        @Override
        public final View bindView(View convertView) {
            // Recycled views for header types are SearchHeaderListItem, matching the view-type
            // mapping.
            SearchHeaderListItem view = (SearchHeaderListItem) convertView;
            if (view == null) {
                view = new SearchHeaderListItem(searchView.getContext(), null);
            }
            view.getTxtTitle().setText(title);
            return view;
        }
    }
}
