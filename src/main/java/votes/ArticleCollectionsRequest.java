package votes;

/** The collections an article is bookmarked into, kept as an offline action on the article. */
public class ArticleCollectionsRequest extends CollectionsRequest {
    public ArticleCollectionsRequest() {
        super(2);
    }
}
