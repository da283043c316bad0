/*
 * Draws a centred row of page dots, filled and blue at the current index and outlined grey
 * elsewhere. If the caller has added child dot views, measuring falls back to LinearLayout, and
 * setCurrentItem marks the views in dotViews as selected by index. initView sets the count and
 * page and requests layout; setCurrentItem alone only redraws.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of dots, one per page; the dot of the current page is drawn filled.
 */
public class DotPager extends LinearLayout {

	/** Dot views added by a caller that builds its own dots; they are marked selected with the current page. */
	public ArrayList<View> dotViews = new ArrayList<>();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount;
	private int mCurrent;

	public DotPager(Context context) {
		this(context, null);
	}

	public DotPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this a LinearLayout skips onDraw, so the dots would never be painted.
		setWillNotDraw(false);
	}

	public void initView(int count, int current) {
		mCount = Math.max(0, count);
		setCurrentItem(current);
		requestLayout();
	}

	public void setCurrentItem(int current) {
		mCurrent = current;
		// A current index outside the list leaves every dot view unselected.
		for (int i = 0; i < dotViews.size(); i++) dotViews.get(i).setSelected(i == current);
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public int getCount() {
		return mCount;
	}

	private float radius() {
		return 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float r = radius();
		// Each dot gets a slot four radii wide. At density 2 the radius is 6 px, so 5 dots need
		// 120 px plus padding.
		int w = (int) (mCount * r * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) (r * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		// This is the centre of the first slot: a width of 200 with 120 px of dots gives 40 + 12 =
		// 52.
		float start = (getWidth() - mCount * r * 4) / 2f + r * 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setColor(i == mCurrent ? 0xFF1565C0 : 0xFF9E9E9E);
			canvas.drawCircle(start + i * r * 4, y, r, mPaint);
		}
	}
}
