/*
 * Sets out what page and zoom views share: padding, top padding, article highlighting and the
 * current page number.
 */
package com.evsanor.pressreader.android;

public interface NewspaperViewCommon
{
    public abstract void setPaddingTop(int value);    
    /**
     * Has the same signature as View.setPadding, so any View subclass already provides it.
     */
    public abstract void setPadding(int left, int top, int right, int bottom);
    public abstract void setHighlightArticles(boolean value);
    public abstract int getCurrentPageNumber();
}
