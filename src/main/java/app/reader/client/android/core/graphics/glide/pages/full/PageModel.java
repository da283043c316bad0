package app.reader.client.android.core.graphics.glide.pages.full;

/**
 * Glide model of a full page image: the URL the image is fetched from.
 */
public final class PageModel {

    public final String url;

    public PageModel(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageModel && url.equals(((PageModel) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
