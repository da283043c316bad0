package app.search.ui;

import java.util.List;

/**
 * The results object a ResultsFilter fills from its sources and publishes: [data] holds the
 * results (SearchAdapter.SearchResults), [state] the item list a loader stores in place
 * (catalog.ActionMapper2, app.auth.DispatchingAction).
 */
public class ResultsHolder<T> {
    public T data;
    public final State state = new State();

    public static final class State {
        public List items;
    }
}
