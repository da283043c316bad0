package feeditem;

/**
 * A placeholder row at the end of a feed (the search results add three while more articles are
 * pending); in a grid it takes a single column like a home feed card.
 */
public class FooterFeedItem extends HomeFeedItem {
    public FooterFeedItem(Object source) {
        super(source);
    }

    /** The search results' animated placeholder row (SearchResultsArticlesAdapter view type -5). */
    @Override
    public int getType() {
        return -5;
    }
}
