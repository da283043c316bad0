/*
 * Maps one hub entry. An ArticleItem whose article title text equals the held article's display
 * title is replaced by a new ArticleItem wrapping the held article; every other entry passes
 * through unchanged.
 */
package app.homefeed;

import app.reader2.Article;
import hub.items.ArticleItem;
import hub.items.HubEntry;

import java.util.function.UnaryOperator;

public final class ArticleMonitorOperator implements UnaryOperator {
    public final Article article;

    public ArticleMonitorOperator(Article article1) {
        super();
        article = article1;
    }

    @Override
    public final Object apply(Object obj) {
        HubEntry hubEntry = (HubEntry) obj;
        if(hubEntry instanceof ArticleItem)
        {
            String s = ((ArticleItem) (hubEntry)).article.getTitleText();
            obj = article;
            // Matching is by exact, case-sensitive title string, not by id.
            if(s.equals (((Article) (obj)).displayTitle))
                hubEntry = new ArticleItem(((Article) (obj)));
        }
        return hubEntry;
    }
}
