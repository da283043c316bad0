/*
 * Contract for a view that sizes, centres and draws its page displays; most size and offset
 * queries take the current scale so that they follow zoom. getPageDisplay exposes the
 * BasePageDisplay objects that the view draws.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;

public interface PageDisplayView {

    boolean isInZoomMode(float mCurrentScale);

    float getMinScale();

    int getCenterDx();

    int getCenterDx(float mCurrentScale);

    int getPageViewHeight(float mCurrentScale);

    int getPageViewWidth();

    int getPageViewWidth(float mCurrentScale);

    void recycle();

    void recycleLastRenderViewportBitmap();

    BasePageDisplay[] getPageDisplay();

    float getDefaultScale(boolean longPress);

    void addHighlights();

    void recalculateScale();

    void onDraw(Canvas canvas, float dx, float localMX, float localMY, boolean isFinal);
}
