/*
 * ArticleListener implementation with no members of its own.
 */
package app.article3;

import app.model2.ArticleListener;

public final class EmptyArticleListener implements ArticleListener {
}
