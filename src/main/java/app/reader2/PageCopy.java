/*
 * Wraps a page Image as an Article2 that covers the whole page: its bounds start at the origin and
 * match the image size, its URL is the thumbnail, and its byline and caption are empty blocks.
 */
package app.reader2;

/**
 * Base page copy
 */
public final class PageCopy extends Article2 {
    public final Image info;

    public PageCopy(final Image info) {
        this.info = info;

        // copy the values into Article2
        final Article2 article = new Article2();
        article.bounds = new IntRect(0, 0, info.width, info.height);
        article.url = info.thumbnailUrl;
        article.byline = new TextBlock();
        article.caption = new TextBlock();

        // source and regionGuid are taken from a freshly made Article2, so they hold that class's
        // defaults.
        super.bounds = article.bounds;
        super.url = article.url;
        super.source = article.source;
        super.regionGuid = article.regionGuid;
        super.caption = article.caption;
        super.byline = article.byline;
    }
}
