package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** The article's scroll container in layouts with over-scroll; it holds the listener set on it. */
public class ParallaxOverScrollView extends NestedScrollView {
    /** A listener of the over-scroll container's scrolling. */
    public interface ScrollListener {
    }

    public ScrollListener listener;

    public ParallaxOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }
}
