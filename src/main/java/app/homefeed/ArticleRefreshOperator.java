/*
 * Returns the held article in place of the given one when the given article's title text equals
 * the held article's display title; otherwise it returns the given article.
 */
package app.homefeed;

import app.reader2.Article;

import java.util.function.UnaryOperator;

public final class ArticleRefreshOperator implements UnaryOperator
{
    public final Article article;

    public ArticleRefreshOperator(Article article1)
    {
        article = article1;
    }

    @Override
    public final Object apply(Object obj) {
        Article article1 = (Article)obj;
        String s = article1.getTitleText();
        Article current = article;
        if(s.equals(current.displayTitle))
            article1 = current;
        return article1;
    }
}
