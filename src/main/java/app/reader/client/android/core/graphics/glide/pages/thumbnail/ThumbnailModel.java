package app.reader.client.android.core.graphics.glide.pages.thumbnail;

/**
 * Glide model of a page thumbnail: the URL the image is fetched from.
 */
public final class ThumbnailModel {

    public final String url;

    public ThumbnailModel(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThumbnailModel && url.equals(((ThumbnailModel) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
