/*
 * Serves as the abstract base for the zoomed-in page view. It holds listeners for page clicks,
 * article clicks and the closing and closed stages of the zoom; subclasses call these listeners.
 * Subclasses also supply the start and current positions, the page, the scale around a focus
 * point, and show, hide and recycle. Unlike the page view, highlighting and touch handling both
 * start off.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;

public abstract class BaseZoomView extends View implements NewspaperViewCommon
{
    public interface OnPageClickedListener
    {
        public void onPageClicked(Page page);
    }
    
    public interface OnArticleClickedListener
    {
        public void onArticleClicked(Article article);
    }
    
    public interface OnZoomClosingListener
    {
        public void onZoomClosing();
    }
    
    public interface OnZoomClosedListener
    {
        public void onZoomClosed();
    }
    
    /**
     * Highlighting starts off here, unlike in BaseNewspaperView.
     */
    protected boolean                 mHightlightArticles = false;
    /**
     * Touches are ignored until a subclass sets this or a disableOnTouchEvents delay runs out.
     */
    protected boolean                 mProcessOnTouchEvents = false;
    /**
     * Listener fields stay null until their setter is called, so subclasses must check them for
     * null before calling.
     */
    protected OnPageClickedListener        mOnPageClickedListener;
    protected OnArticleClickedListener     mOnArticleClickedListener;
    protected OnZoomClosingListener        mOnZoomClosingListener;
    protected OnZoomClosedListener         mOnZoomClosedListener;
    
    /**
     * While null, getCurrentPageNumber returns 0.
     */
    protected Page             mCurrentPage;
    
    public abstract void setOriginalPosition(RectF value);
    public abstract void setCurrentPosition(RectF value);
    
    public abstract void setCurrentPage(Page page);
    public abstract void setScale(float scale, float focusX, float focusY);
    
    public abstract void show();
    public abstract void hide();
    
    public BaseZoomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseZoomView(Context context)
    {
        super(context);
    }
    
    public void setOnZoomClosedListener(OnZoomClosedListener listener) { mOnZoomClosedListener = listener; }
    public void setOnZoomClosingListener(OnZoomClosingListener listener) { mOnZoomClosingListener = listener; }
    public void setOnPageClickedListener(OnPageClickedListener listener) { mOnPageClickedListener = listener; }
    public void setOnArticleClickedListener(OnArticleClickedListener listener) { mOnArticleClickedListener = listener; }
    
    public void setHighlightArticles(boolean value)
    {
        mHightlightArticles = value;
    }
    
    public int getCurrentPageNumber()
    {
        return (mCurrentPage != null) ? mCurrentPage.getNumber() : 0;
    }
    
    public abstract void recycle();
    
    /**
     * Touch handling is turned back on by a runnable posted on this view's message queue after
     * delay milliseconds. If several calls are pending, the first runnable to run turns handling
     * back on.
     */
    protected void disableOnTouchEvents(long delay)
    {
        mProcessOnTouchEvents = false;    
        
        postDelayed(new Runnable(){
            public void run() { mProcessOnTouchEvents = true; }
        }, delay);
    }
    
    private boolean mIsRightToLeftOrientation = false;
    
    public boolean isRightToLeftOrientation()
    {
        return mIsRightToLeftOrientation;
    }
    
    public void setRightToLeftOrientation(boolean isRightToLeftOrientation)
    {
        mIsRightToLeftOrientation = isRightToLeftOrientation;
    }
}
