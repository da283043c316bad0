package app.reader.client.android.core.graphics.glide.articles.image;

/**
 * Glide model of an article image: the URL the image is fetched from.
 */
public final class ArticleModel {

    public final String url;

    public ArticleModel(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArticleModel && url.equals(((ArticleModel) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
