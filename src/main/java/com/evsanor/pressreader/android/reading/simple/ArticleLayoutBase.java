package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.reader2.Article;
import com.evsanor.pressreader.android.view.ArticleText;

/**
 * The base of the views that lay out one article: it holds the article shown and its text selection.
 */
public abstract class ArticleLayoutBase extends FrameLayout {
    public Article article;
    /** The text selected in the article's text columns; the text menu's share clears it before asking for the link. */
    public final ArticleSelection textSelection = new ArticleSelection();

    public final class ArticleSelection {
        /** Drops the selection of every article text column in this view. */
        public void clear() {
            clearSelection(ArticleLayoutBase.this);
        }
    }

    private static void clearSelection(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ArticleText) {
                ((ArticleText) child).clearSelection();
            } else if (child instanceof ViewGroup) {
                clearSelection((ViewGroup) child);
            }
        }
    }

    public ArticleLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Article getArticle() {
        return article;
    }
}
