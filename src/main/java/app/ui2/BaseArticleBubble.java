package app.ui2;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextPaint;
import android.graphics.Paint;

import app.reader2.Article;
import app.reader2.IntRect;
import app.reader2.TextBlock;

/**
 * Base of a page's article bubble: the article, the rect of its caption's first line, and the
 * bubble bitmap cached for one scale. Shares the paints of {@link ArticleBubble}.
 */
public abstract class BaseArticleBubble {
    public static final TextPaint textPaint = ArticleBubble.textPaint;
    public static final Paint likePaint = ArticleBubble.likePaint;
    public static final Paint hatePaint = ArticleBubble.hatePaint;

    public final Article mArticle;
    public final int articleId;
    public RectF mRect;
    public float scale;
    public int position;
    public Bitmap bitmap;

    public BaseArticleBubble(Article article) {
        mArticle = article;
        // The bubble keys its bitmap by an int: the text id's hash (0, no bubble, for an article without id).
        articleId = article.id == null || article.id.isEmpty() ? 0 : article.id.hashCode();
        // Like ArticleBubble: the rect of the caption's first child; null when it has none.
        TextBlock caption = article.getCaption(false);
        if (caption.children != null && caption.children.size() > 0) {
            mRect = new RectF(((IntRect) caption.children.get(0)).toRect());
        }
    }
}
