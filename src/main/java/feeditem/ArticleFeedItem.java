package feeditem;

/**
 * A home feed row showing articles: one article entry, or a block of grouped articles. A non-zero
 * style replaces the entry's view type (101, the full-row article after a section header).
 */
public class ArticleFeedItem extends HomeFeedItem {
    public ArticleFeedItem(Object source) {
        super(source);
    }

    @Override
    public int getType() {
        return style != 0 ? style : super.getType();
    }
}
