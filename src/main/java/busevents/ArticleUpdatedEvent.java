package busevents;

import app.reader2.Article;

/** Posted on the RxBus when an article's data was updated. */
public final class ArticleUpdatedEvent {
    public final Article article;

    public ArticleUpdatedEvent(Article article) {
        this.article = article;
    }
}
