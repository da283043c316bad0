/*
 * Pairs a result listener with a disposable set; the listener receives either the chosen interest
 * or a query together with its result count and publications adapter.
 */
package com.evsanor.pressreader.android.publications.view;

import app.model3.Interest;

import publications.PublicationAdapter;
import io.reactivex.disposables.CompositeDisposable;

public final class ListenerHolder {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ListenerHolder.ResultListener listener;


    public interface ResultListener {

        void onResultSelected(Interest interest);

        void onResultsLoaded(String query, int count, PublicationAdapter publications);
    }
}
