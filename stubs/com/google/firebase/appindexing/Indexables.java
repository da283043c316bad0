// Stand-in for com.google.firebase:firebase-appindexing (not served): the builders of index entries.
package com.google.firebase.appindexing;

public final class Indexables {
    private Indexables() {
    }

    /** A builder for a document entry (name, text, url, image, creation date). */
    public static Indexable.Builder noteDigitalDocumentBuilder() {
        return new Indexable.Builder();
    }
}
