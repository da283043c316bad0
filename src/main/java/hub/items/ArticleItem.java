package hub.items;

import app.reader2.Article;

/**
 * A feed entry holding one article (entry type 2). The layout rules read its article; the card
 * holders read its width and display options.
 */
public final class ArticleItem implements HubEntry {
    public Article article;
    public ArticleDisplayOptions displayOptions;
    /** The card width the feed layout gave this entry, in pixels. */
    public int width;
    /** The card variant within the article type, chosen by the source. */
    public int viewType;
    /** Set by the feed layout on a pair of half-width cards: true for the left one. */
    public boolean isLeft;
    /** Grid columns the feed layout gave this card (1 for a half-width pair). */
    public int spanCount;
    /** Card type code a source gives an inserted entry (101: the similar-stories source article on top). */
    public int typeCode;

    public ArticleItem() {
    }

    public ArticleItem(Article article) {
        this.article = article;
    }

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return article != null ? article.getTitleText() : null;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        String title = getTitle();
        return title != null ? title.hashCode() : 0;
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 2;
    }

    /** What an article card shows beside the article itself. */
    public static final class ArticleDisplayOptions {
        public final boolean hideStatus;
        public final boolean showLineTwoText;
        public final boolean hideSimilarCaption;
        public final boolean hideCommentsCaption;
        public final boolean showBookmarkIcon;

        public ArticleDisplayOptions() {
            this(false, false, false, false, true);
        }

        public ArticleDisplayOptions(boolean hideStatus, boolean showLineTwoText, boolean hideSimilarCaption,
                                     boolean hideCommentsCaption, boolean showBookmarkIcon) {
            this.hideStatus = hideStatus;
            this.showLineTwoText = showLineTwoText;
            this.hideSimilarCaption = hideSimilarCaption;
            this.hideCommentsCaption = hideCommentsCaption;
            this.showBookmarkIcon = showBookmarkIcon;
        }
    }
}
