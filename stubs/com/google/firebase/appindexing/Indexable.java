// Stand-in for com.google.firebase:firebase-appindexing (not served): an entry of the on-device index.
package com.google.firebase.appindexing;

public interface Indexable {

    String getName();

    String getUrl();

    String getImage();

    final class Builder {
        private String name;
        private String url;
        private String image;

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
            final String n = name, u = url, i = image;
            return new Indexable() {
                @Override public String getName() { return n; }
                @Override public String getUrl() { return u; }
                @Override public String getImage() { return i; }
            };
        }
    }
}
