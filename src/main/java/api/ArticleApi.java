package api;

import java.util.ArrayList;
import java.util.List;

import app.reader2.Article;

/** Article translations fetched in this process, which the article view reuses instead of asking again. */
public final class ArticleApi {
    private ArticleApi() {
    }

    /** One fetched translation: the article in language (an ISO code). */
    public static final class CachedTranslation {
        public final String language;
        public final Article article;

        public CachedTranslation(String language, Article article) {
            this.language = language;
            this.article = article;
        }
    }

    public static final List<CachedTranslation> translations = new ArrayList<>();
}
