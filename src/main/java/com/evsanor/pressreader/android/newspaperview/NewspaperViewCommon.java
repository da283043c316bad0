/*
 * Contract for a newspaper view: padding, a single-page-mode query, a scroll-position notification
 * and highlight toggles for the current article and for titles. It also declares nested listener
 * interfaces for article taps and long taps, page and link clicks, and page changes.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.PointF;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;

public interface NewspaperViewCommon {
        
    public void setPaddingTop(int leftTop, int rightBottom);

    public void setPadding(int left, int top, int right, int bottom);
        
    public boolean isSinglePageMode();

    public void onScrollPositionChanged();

    public interface OnArticleClickedListener {
        public void onArticleClicked(Article article);

        public void onArticleLongTap(Article article, PointF p, float Score);
    }

    public interface OnPageClickedListener {
        public void onPageClicked(Page page);

        /**
         * The link arrives as a plain Object, so receivers must check its type.
         */
        public void onLinkClicked(Object link);
    }

    public interface OnPageChangedListener {
        public void onPageChanged(Page page);
    }

    public void setHighlightCurrentArticle(boolean highlight, Article article);

    public void setHighlightTitles(boolean highlight);
    
}
