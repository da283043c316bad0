package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.reader2.Article;

/**
 * The base of the views that lay out one article: it holds the article shown.
 */
public abstract class ArticleLayoutBase extends FrameLayout {
    public Article article;

    public ArticleLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Article getArticle() {
        return article;
    }
}
