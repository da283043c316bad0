/*
 * Callback that receives articles one at a time through accept.
 */
package app.homefeed;

import app.reader2.Article;

public interface ArticleConsumer
{
    public abstract void accept(Article article);
}
