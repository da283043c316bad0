package app.search.ui;

import android.widget.Filter;

import io.reactivex.Observable;

/**
 * A list filter whose results come from a stream of partial results: every source updates the
 * same results object, and the last emission, once all sources are done, is published.
 */
public abstract class ResultsFilter extends Filter {

    public abstract Observable<? extends ResultsHolder> performFiltering(String query);

    public abstract void publishResults(ResultsHolder holder);

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // Filter runs this on its own worker thread, so waiting for the sources is fine here.
        results.values = performFiltering(constraint == null ? "" : constraint.toString())
                .onErrorResumeNext(Observable.empty())
                .lastElement()
                .blockingGet();
        results.count = results.values == null ? 0 : 1;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        publishResults((ResultsHolder) results.values);
    }
}
