/*
 * An autocomplete field that swaps the widget's immediate filtering for a delayed one. Each
 * filtering request cancels the running Rx subscription, shows the loading indicator while
 * focused, and posts hideRunnable on the handler one second later. startFiltering runs a
 * ResultsFilter on the io scheduler and observes on the main thread. onFilterResult and
 * onFilterError publish only while the view's query still equals the filtered text. Focus and
 * back-key events drive the owning SearchView, so setSearchView must be called before the field
 * can gain or lose focus.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.disposables.RxDisposables;

import app.search.ui.FilterResultHandler;
import app.search.ui.ResultsFilter;
import app.search.ui.ResultsHolder;

import app.subscriptions.SubscriptionRunnable;

import app.tasks2.UiUpdateRunnable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import logging.Logger;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

public class SearchAutoComplete extends AppCompatAutoCompleteTextView {
    /**
     * Runs when the one-second delay elapses, and cancelFiltering removes it. What it does depends
     * on the constructor: the context-only form only completes with the current adapter count, the
     * attribute-set form posts a UiUpdateRunnable, and the three-argument form starts a real
     * filter pass.
     */
    public final Runnable hideRunnable;
    public final Handler handler;
    /**
     * Observer of the filter pass in flight, or null when none is running; startFiltering replaces
     * it and cancelFiltering and onDetachedFromWindow dispose it.
     */
    public LambdaObserver filterDisposable;
    public View loadingIndicator;
    public SearchView searchView;

    public SearchAutoComplete(Context context) {
        super(context);

        hideRunnable = () -> onFilterComplete(getAdapterItemsCount());
        handler = new Handler();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);

        hideRunnable = new UiUpdateRunnable(9, this);
        handler = new Handler();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        hideRunnable = () -> startFiltering(this);
        handler = new Handler();
    }

    /**
     * Ignores text and keyCode; the pass that hideRunnable runs reads the field's text when it
     * fires. For example, three keystrokes within a second post the runnable three times, but each
     * post removes the previous one, so only the last survives.
     */
    @Override
    public final void performFiltering(CharSequence text, int keyCode) {
        scheduleFiltering();
    }

    public void setLoadingIndicator(View loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * The Rx subscription and the posted runnable are both dropped. The indicator is hidden only
     * when asked, because scheduleFiltering shows it again right after.
     */
    public final void cancelFiltering(boolean hideIndicator) {
        if (filterDisposable != null) {
            RxDisposables.dispose(filterDisposable);
        }
        filterDisposable = null;

        if (hideIndicator && loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }

        handler.removeCallbacks(hideRunnable);
    }

    /**
     * When the field is unfocused this only cancels: no indicator and no delayed pass.
     */
    public final void scheduleFiltering() {
        cancelFiltering(false);

        if (loadingIndicator != null && isFocused()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        if (isFocused()) {
            handler.postDelayed(hideRunnable, 1000);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (filterDisposable != null) {
            RxDisposables.dispose(filterDisposable);
        }
        filterDisposable = null;

        super.onDetachedFromWindow();
    }

    @Override
    public final void performCompletion() {
        // do nothing
    }

    @Override
    public final void showDropDown() {
        if (getAdapter() == null) {
            return;
        }

        // Posted rather than shown at once; showDropDownSafely checks the adapter again because it
        // may be cleared before the post runs, as SearchView does on detach.
        post(() -> showDropDownSafely(SearchAutoComplete.this));
    }

    @Override
    public final void dismissDropDown() {
        // Any Throwable from the widget is logged instead of propagating to the caller.
        try {
            super.dismissDropDown();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    public final boolean enoughToFilter() {
        // Always true, so even empty text is filtered; SearchView also sets the threshold to 0.
        return true;
    }

    @Override
    public final void onFilterComplete(int count) {
        // The indicator is hidden before super uses the count to update the drop-down.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }

        super.onFilterComplete(count);
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Cancel pending filtering when focus is lost
        if (!focused)
            cancelFiltering(true);

        // Requires searchView to be set; the focus check goes through the view's own field
        // reference, which is this instance after SearchView.setUpViews.
        SearchView view = this.searchView;
        boolean isFocused = view.searchAutoComplete.isFocused();
        if (isFocused)
            view.showSuggestions(true);

        view.updateStyle();

        View indicator = view.loadingIndicator;
        if (indicator != null) {
            // The indicator follows focus here even before any filter runs; later filter
            // completion or cancellation hides it.
            indicator.setVisibility(isFocused ? View.VISIBLE : View.GONE);
        }

        view.updateIconVisibility();

        // Losing focus with empty text either iconifies the view or restores a non-empty
        // defaultQuery without submitting it.
        if (!isFocused && view.getQuery().length() == 0) {
            if (view.iconifiedByDefault) {
                view.setIconified(true);
            } else {
                final String query = view.defaultQuery;
                if (!TextUtils.isEmpty(query))
                    view.setQuery(query, false);
            }
        }
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // super's result is returned unchanged, so the back handling below is only a side effect.
        // collapse gets false for isTextClear, so the text is kept and the collapse listener is
        // not called.
        boolean result = super.onKeyPreIme(keyCode, event);
        // Back collapses an empty iconifiable search view, otherwise just hides the keyboard
        if (keyCode == KeyEvent.KEYCODE_BACK && isFocused()) {
            if (this.searchView.iconifiedByDefault && !this.searchView.iconified && TextUtils.isEmpty(this.searchView.getQuery())) {
                this.searchView.collapse(false, this.searchView.allowIconified);
            } else {
                this.searchView.hideKeyboard();
            }
        }

        return result;
    }

    @Override
    public final void replaceText(final CharSequence text) {
        // do nothing
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Show the keyboard if there is focus
        if (hasWindowFocus && searchView.hasFocus() && getVisibility() == VISIBLE) {
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, 0);
        }
    }

    /** Opens the soft keyboard on the field (UiUpdateRunnable posts it). */
    public static void showKeyboard(SearchAutoComplete complete) {
        final InputMethodManager imm = (InputMethodManager) complete.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(complete, 0);
    }

    /**
     * Every error is logged. Only when the query still matches the filtered text are null results
     * published and the drop-down updated with the adapter's current count.
     */
    public static void onFilterError(SearchAutoComplete complete, CharSequence constraints, Throwable throwable) {
        Logger.error(throwable);

        if (complete.searchView.getQuery().equals(constraints.toString())) {
            if (complete.loadingIndicator != null) {
                complete.loadingIndicator.setVisibility(GONE);
            }

            ((ResultsFilter) complete.getFilter()).publishResults(null);
            complete.onFilterComplete(complete.getAdapterItemsCount());
        }
    }

    /**
     * A null holder, or a query that no longer equals the constraint text, publishes nothing.
     */
    public static void onFilterResult(SearchAutoComplete complete, CharSequence constraints, ResultsHolder resultsHolder) {
        if (resultsHolder != null) {
            if (complete.searchView.getQuery().equals(constraints.toString())) {
                ((ResultsFilter) complete.getFilter()).publishResults(resultsHolder);
            }
        }
    }

    public static void startFiltering(SearchAutoComplete complete) {
        // The Editable is captured once; the same object is passed as the constraint to the result
        // and error handlers.
        final Editable text = complete.getText();

        if (complete.filterDisposable != null) {
            RxDisposables.dispose(complete.filterDisposable);
        }

        complete.filterDisposable = null;

        // The indicator is reset first, so an unfocused field ends with it hidden and nothing
        // running.
        if (complete.loadingIndicator != null) {
            complete.loadingIndicator.setVisibility(GONE);
        }

        if (!complete.isFocused()) {
            return;
        }

        // A ResultsFilter takes the Rx path. Any other Filter falls back to the widget's own
        // filtering through superPerformFiltering, and with no filter nothing happens.
        if (complete.getFilter() instanceof ResultsFilter) {
            if (complete.loadingIndicator != null) {
                complete.loadingIndicator.setVisibility(VISIBLE);
            }

            // Results go to FilterResultHandler and errors to onFilterError; the completion action
            // is a SubscriptionRunnable, and the subscription callback does nothing.
            LambdaObserver observer = new LambdaObserver<>(new FilterResultHandler(complete, text), throwable -> onFilterError(complete, text, throwable), new SubscriptionRunnable(2, complete), Functions.emptyConsumer());
            ((ResultsFilter) complete.getFilter()).performFiltering(text.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            // Stored after subscribing so that cancelFiltering or the next pass can dispose it.
            complete.filterDisposable = observer;
        } else if (complete.getFilter() != null) {
            complete.superPerformFiltering(text, 0);
        }
    }

    /**
     * Returns 0 when no adapter is set, so completion callbacks work before SearchView installs
     * one.
     */
    private int getAdapterItemsCount() {
        final Adapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }

        return adapter.getCount();
    }

    public static void notifyFilterComplete(SearchAutoComplete complete) {
        // Static form of the same completion that the context-only constructor's hideRunnable
        // performs.
        complete.onFilterComplete(complete.getAdapterItemsCount());
    }

    public static void showDropDownSafely(SearchAutoComplete searchAutoComplete) {
        // Returns quietly if the adapter was cleared between the post and this call; any Throwable
        // from showing the popup is logged.
        if (searchAutoComplete.getAdapter() == null) {
            return;
        }

        try {
            searchAutoComplete.superShowDropDown();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    // Bypasses the overridden filtering, which only schedules it
    private void superPerformFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    // Bypasses the overridden showDropDown, which only posts it
    private void superShowDropDown() {
        super.showDropDown();
    }
}
