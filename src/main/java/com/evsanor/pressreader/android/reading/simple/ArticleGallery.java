package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The article's image gallery: a pager of the article's images that ArticleDetailsView shows
 * full screen in a dialog (adapter and current image set by the caller).
 */
public class ArticleGallery extends ViewPager {

    public ArticleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
