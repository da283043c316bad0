/*
 * An ImageUrl whose getCacheKey returns a key built from the item id alone, while the superclass
 * receives a label that also includes the text. create is the path that sets both. equals and
 * hashCode combine the superclass state with thumbnailUrl.
 */
package app.glide;

import text.BidiTextHelper;

import java.util.Objects;

import app.image.ImageUrl;

public final class ThumbnailItem extends ImageUrl {

    /**
     * Null when the object is built through the public constructor, and getCacheKey then returns
     * null. create is what fills it.
     */
    public String thumbnailUrl;

    public ThumbnailItem(String htmlText) {
        super(htmlText);
    }

    public static ThumbnailItem create(String text, String itemId) {
        // The label joins text and itemId, while the key below joins the literal thumbnail prefix
        // with itemId only. Items that differ only in text therefore get the same key.
        var label = BidiTextHelper.concat(text, itemId);
        var url = app.book.repository.RemoteConfigHandler.concatStrings("thumbnail", itemId);
        var result = new ThumbnailItem(label);
        result.thumbnailUrl = url;
        return result;
    }

    // Cache key is built from the item id instead of the request URL.
    @Override
    public final String getCacheKey() {
        return thumbnailUrl;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ThumbnailItem that = (ThumbnailItem) o;
        return Objects.equals(thumbnailUrl, that.thumbnailUrl);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), thumbnailUrl);
    }

    @Override
    public final String toString() {
        // Calls the superclass getCacheKey and bypasses the override, so the output comes from
        // ImageUrl's key, not from thumbnailUrl.
        return super.getCacheKey();
    }
}
