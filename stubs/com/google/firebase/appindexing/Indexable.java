// Stand-in for com.google.firebase:firebase-appindexing (not served): an entry of the on-device index.
package com.google.firebase.appindexing;

/**
 * Unlike the Firebase interface, which exposes no fields, entries in this stub hand back their
 * name, url, image, text and creation date, so the in-memory index can be read back.
 */
public interface Indexable {

    String getName();

    String getUrl();

    String getImage();

    String getText();

    java.util.Date getDateCreated();

    final class Builder {
        private String name;
        private String url;
        private String image;
        private String text;
        private java.util.Date dateCreated;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setDateCreated(java.util.Date dateCreated) {
            this.dateCreated = dateCreated;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Indexable build() {
            if (name == null || url == null) {
                throw new IllegalStateException("An indexable needs a name and a url");
            }
            final String n = name, u = url, i = image, t = text;
            final java.util.Date d = dateCreated;
            return new Indexable() {
                @Override public String getName() { return n; }
                @Override public String getUrl() { return u; }
                @Override public String getImage() { return i; }
                @Override public String getText() { return t; }
                @Override public java.util.Date getDateCreated() { return d; }
            };
        }
    }
}
