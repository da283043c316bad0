/*
 * Holds an article together with the on-page rectangle of its caption, plus mutable scale,
 * position and bitmap fields, and shares the paints used to draw bubbles. The static paints read
 * their colours through AppContainer when the class is first loaded, so AppContainer must already
 * be set up by then.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import app.di4.AppContainer;
import app.reader2.Article;
import app.reader2.IntRect;
import app.reader2.TextBlock;

import com.evsanor.pressreader.android.hc.R;

public class ArticleBubble {
    public final String articleId;
    public final Article article;
    public float scale;
    public int position;
    public RectF bounds;
    public Bitmap bitmap;

    public static final TextPaint textPaint = new TextPaint();
    public static final Paint likePaint;
    public static final Paint hatePaint;

    static {
        likePaint = new Paint();
        likePaint.setColor(AppContainer.instance().appContext.getResources().getColor(R.color.comment_bubble_like));
        likePaint.setAntiAlias(true);
        hatePaint = new Paint();
        hatePaint.setColor(AppContainer.instance().appContext.getResources().getColor(R.color.comment_bubble_hate));
        hatePaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public ArticleBubble(final Article article) {
        this.article = article;
        this.articleId = article.id;

        final TextBlock caption = article.getCaption(false);

        // bounds comes from the caption's first child, which must be an IntRect; when the caption
        // has no children, bounds stays null.
        if (caption.children != null && caption.children.size() > 0) {
            bounds = new RectF(((IntRect) caption.children.get(0)).toRect());
        }
    }

    /**
     * Equality depends only on bounds, not on the article or its id; a bubble whose bounds are
     * null throws here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ArticleBubble) {
            final ArticleBubble another = (ArticleBubble) obj;
            return bounds.equals(another.bounds);
        } else {
            return false;
        }
    }
}
