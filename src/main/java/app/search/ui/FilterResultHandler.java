package app.search.ui;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

import io.reactivex.functions.Consumer;

/**
 * Receives the results of one SearchAutoComplete filter run for the query it was started with.
 */
public final class FilterResultHandler implements Consumer<ResultsHolder> {
    public final SearchAutoComplete complete;
    public final CharSequence constraints;

    public FilterResultHandler(SearchAutoComplete complete, CharSequence constraints) {
        this.complete = complete;
        this.constraints = constraints;
    }

    @Override
    public void accept(ResultsHolder resultsHolder) {
        SearchAutoComplete.onFilterResult(complete, constraints, resultsHolder);
    }
}
