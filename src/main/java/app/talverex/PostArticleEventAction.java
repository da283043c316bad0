/*
 * Kotlin callback that, on each invocation, posts an ArticleEvent for the captured article to the
 * shared SubjectHolder and returns null.
 */
package app.talverex;

import app.reader.toolbar.ArticleEvent;
import app.reader2.Article;
import app.rx.SubjectHolder;

public final class PostArticleEventAction implements kotlin.jvm.functions.Function0 {
    public final Article article;

    public PostArticleEventAction(Article article) {
        this.article = article;
    }

    @Override
    public final Object invoke() {
        SubjectHolder.INSTANCE.post(new ArticleEvent(article));
        return null;
    }
}
