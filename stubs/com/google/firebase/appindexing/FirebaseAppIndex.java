// Stand-in for com.google.firebase:firebase-appindexing (not served): the on-device index, kept in memory by url.
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAppIndex {

    private static FirebaseAppIndex instance;

    private final Map<String, Indexable> entries = new LinkedHashMap<>();

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            entries.put(indexable.getUrl(), indexable);
        }
    }

    public synchronized void removeAll() {
        entries.clear();
    }

    /** The entries now in the index, in the order they were first added. */
    public synchronized List<Indexable> getEntries() {
        return new ArrayList<>(entries.values());
    }
}
