/*
 * Serves as the abstract base for views that show newspaper pages. It holds the listeners for page
 * clicks, article clicks, double clicks, page changes and the start, end or cancellation of
 * zooming in; subclasses detect these gestures and call the listeners that have been set.
 * Subclasses also supply paging, position, padding, recycling and current-page handling. The
 * current page gives the page number, and a touch gate lets a subclass ignore touches for a set
 * time, for example while an animation runs.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;

public abstract class BaseNewspaperView extends View implements NewspaperViewCommon
{
    public interface OnPageClickedListener
    {
        public void onPageClicked(Page page);
    }    
    
    public interface OnArticleClickedListener
    {
        public void onArticleClicked(Article article);
    }
    
    public interface OnPageZoomInStartedListener
    {
        public void onPageZoomInStarted(Page page);
    }    

    public interface OnPageZoomInFinishedListener
    {
        public void onPageZoomInFinished(Page page, RectF rect);
    }
    
    public interface OnPageZoomInCanceledListener
    {
        public void onPageZoomInCanceled();
    }
    
    public interface OnPageDoubleClickedListener
    {
        public void onPageDoubleClicked(Page page, float x, float y);
    }
    
    public interface OnPageChangedListener
    {
        public void onPageChanged(Page page);
    }
    
    /**
     * Article highlighting is on by default; setHighlightArticles changes it.
     */
    protected boolean                          mHightlightArticles = true;
    /**
     * Subclasses check this before handling touches; disableOnTouchEvents clears it for a time.
     */
    protected boolean                          mProcessOnTouchEvents = true;
    /**
     * Listener fields stay null until their setter is called, so subclasses must check them for
     * null before calling.
     */
    protected OnPageClickedListener            mOnPageClickedListener;
    protected OnArticleClickedListener         mOnArticleClickedListener;
    protected OnPageZoomInStartedListener      mOnPageZoomInStartedListener;
    protected OnPageZoomInFinishedListener     mOnPageZoomInFinishedListener;
    protected OnPageZoomInCanceledListener     mOnPageZoomInCanceledListener;
    protected OnPageDoubleClickedListener      mOnPageDoubleClickedListener;
    protected OnPageChangedListener            mOnPageChangedListener;

    /**
     * Set by subclasses through setCurrentPage; while null, the page number reads as 0.
     */
    protected Page                                     mCurrentPage;
    
    public abstract void restore();
    public abstract RectF getPosition();
    
    public abstract boolean showPrev();
    public abstract boolean showNext();
    
    
    public BaseNewspaperView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseNewspaperView(Context context)
    {
        super(context);
    }
    
    public void setOnPageClickedListener(OnPageClickedListener listener) { mOnPageClickedListener = listener; }
    public void setOnArticleClickedListener(OnArticleClickedListener listener) { mOnArticleClickedListener = listener; }
    public void setOnPageDoubleClickedListener(OnPageDoubleClickedListener listener) { mOnPageDoubleClickedListener = listener; }
    public void setOnPageZoomInStartedListener(OnPageZoomInStartedListener listener) { mOnPageZoomInStartedListener = listener; }
    public void setOnPageZoomInFinishedListener(OnPageZoomInFinishedListener listener) { mOnPageZoomInFinishedListener = listener; }
    public void setOnPageZoomInCanceledListener(OnPageZoomInCanceledListener listener) { mOnPageZoomInCanceledListener = listener; }
    public void setOnPageChangedListener(OnPageChangedListener listener) { mOnPageChangedListener = listener; }

    /**
     * Only stored here; subclasses read it through isRightToLeftOrientation to decide page order.
     */
    private boolean mIsRightToLeftOrientation = false;
    
    public boolean isRightToLeftOrientation()
    {
        return mIsRightToLeftOrientation;
    }
    
    public void setRightToLeftOrientation(boolean isRightToLeftOrientation)
    {
        mIsRightToLeftOrientation = isRightToLeftOrientation;
    }
    
    /**
     * Declared again here so it matches the same method in NewspaperViewCommon; each subclass
     * decides how the top padding applies.
     */
    public abstract void setPaddingTop(int value);
    
    public void setHighlightArticles(boolean value)
    {
        mHightlightArticles = value;
    }
    
    public int getCurrentPageNumber()
    {
        return (mCurrentPage != null) ? mCurrentPage.getNumber() : 0;
    }
    
    /**
     * Maps a raw value onto a curve that rises toward max. With middle 100 and max 10, a value of
     * 100 gives 5, a value of 300 gives 7.5, and 0 gives 0. In float maths, middle + value of zero
     * gives infinity or NaN rather than an exception.
     */
    protected float getValueByRawValue(float value, float middle, float max)
    {
        return max * value / (middle + value);
    }
    
    public abstract void recycle();
    public abstract void setCurrentPage(Page page);
    
    /**
     * Touch handling is turned back on by a runnable posted on this view's message queue after
     * delay milliseconds. Each call posts its own runnable, so the shortest pending delay turns
     * handling back on first.
     */
    protected void disableOnTouchEvents(long delay)
    {
        mProcessOnTouchEvents = false;    
        
        postDelayed(new Runnable(){
            public void run() { mProcessOnTouchEvents = true; }
        }, delay);
    }
}
