package com.evsanor.pressreader.android.publications.view;

import app.model3.Interest;

import publications.PublicationAdapter;

public final class ListenerHolder {
    public final ax.a_2 disposables = new ax.a_2();
    /**
     * Stays null until assigned, so callers must check it before invoking it.
     */
    public ListenerHolder.ResultListener listener;


    public interface ResultListener {

        void onResultSelected(Interest interest);

        void onResultsLoaded(String query, int count, PublicationAdapter publications);
    }
}
