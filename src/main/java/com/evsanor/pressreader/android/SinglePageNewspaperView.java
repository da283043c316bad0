package com.evsanor.pressreader.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;

import java.util.List;

public class SinglePageNewspaperView extends BaseNewspaperView {
	private static final int ADJUST_ANIMATION_DURATION = 150;

	private static final float sMinClickableTitleHeiht = 32; // Height of the rectangle where article title can be clicked in dp
	private static final int BITMAPS_COUNT = 3;
	private static final int CURRENT_BITMAP_IDX = 1;
	
	private static final int DELIMETER_WIDTH = 12;

	private Bitmap[] mBitmaps;

	private float mRawX = 0; // Position of the page
	private float mRawY = 0;
	private float mX = 0; // Real position of the page in view bounds. It equals RawX or RawY in case mRawX or mRawY is in view bounds.
	private float mY = 0;
	
	private float mOriginalScale;
	private float mCurrentScale;
	private boolean mScaling;
	
	private final float MIN_CLICKABLE_TITLE_HEIGHT;

	private GestureDetector mGestureDetector;
	private boolean mOverScroll;

	public SinglePageNewspaperView(Context context) {
		super(context);
		
		// dp to pixels for this display.
		MIN_CLICKABLE_TITLE_HEIGHT = sMinClickableTitleHeiht
				* context.getResources().getDisplayMetrics().density;
		// Any string other than "true" (case-insensitive) turns over scroll off.
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		initGestures();
	}

	public SinglePageNewspaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		MIN_CLICKABLE_TITLE_HEIGHT = sMinClickableTitleHeiht
				* context.getResources().getDisplayMetrics().density;
        mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		initGestures();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Adjust the position of the new view size (portrait -> landscape or landscape -> portrait)
		if (mCurrentPage != null)
			adjustPosition();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmaps == null)
			return;

		int w = canvas.getWidth();
		int bw = getPageWidth();
		// Centers a page narrower than the view.
		int dx = (w - bw) / 2;

		// Draw current bitmap
		{
			Matrix matrix = new Matrix();

			// Bitmaps are already decoded at mOriginalScale, so k is only the extra pinch zoom; it
			// is 1 when not zooming.
			float k = mCurrentScale / mOriginalScale;
			matrix.postScale(k, k);
			matrix.postTranslate(mX + dx, mY + getPaddingTop());
			if (mBitmaps != null && mBitmaps[CURRENT_BITMAP_IDX] != null)
				canvas.drawBitmap(mBitmaps[CURRENT_BITMAP_IDX], matrix, null);
		}
		
		// Offset of the previous bitmap from the current one
		int currentBitmapIndexOffset = isRightToLeftOrientation() ? 1 : -1;

		// Draw next bitmap (if not scaling now, becuse scaling in only on the current bitmap)
		// Draw previous bitmap (if not scaling now, becuse scaling in only on the current bitmap)
		if (!mScaling) {
			// In right-to-left order the next page lives in slot 0 and the previous one in slot 2.
			Bitmap nextBitmap = mBitmaps[CURRENT_BITMAP_IDX - currentBitmapIndexOffset];
			Bitmap previousBitmap = mBitmaps[CURRENT_BITMAP_IDX + currentBitmapIndexOffset];
			boolean nextPageDrawable = (nextBitmap != null);
			boolean prevPageDrawable = (previousBitmap != null);
			if (isPortraitView()) {
				// mX < 0 means the page was dragged left, uncovering the space to its right, where
				// the next page is drawn one view width plus a delimiter away.
				if (mX < 0 && nextPageDrawable) {
					dx = (w - nextBitmap.getWidth()) / 2;
					this.drawPage(canvas, nextBitmap, dx, w, DELIMETER_WIDTH);
				} else if (mX > 0 && prevPageDrawable) {
					dx = (w - previousBitmap.getWidth()) / 2;
					this.drawPage(canvas, previousBitmap, dx, -w, -DELIMETER_WIDTH);
				}
			} else {
				for (int i = 0; i < BITMAPS_COUNT; i++) {
					if (nextPageDrawable) {
						this.drawPage(canvas, nextBitmap, dx, bw, DELIMETER_WIDTH);
					}
					if (prevPageDrawable) {
						this.drawPage(canvas, previousBitmap, dx, -previousBitmap.getWidth(), -DELIMETER_WIDTH);
					}
				}
			}
		}
	}

	private void drawPage(Canvas canvas, Bitmap bitmap, int dx, int width, int delimeterWidth) {
		// Neighbour x = current offset + one page shift (negative for the left side) + centering +
		// gap.
		canvas.drawBitmap(bitmap, mX + width + dx + delimeterWidth, mY + getPaddingTop(), null);
	}

	private int getPageWidth() {
		if (mBitmaps != null && mBitmaps[CURRENT_BITMAP_IDX] != null)
			return mBitmaps[CURRENT_BITMAP_IDX].getWidth();
		else if (this.isPortraitView())
			return this.getWidth();
		else
			return mCurrentPage.getRect().width;
	}
	
	private int getPageHeight() {
		if (mBitmaps != null && mBitmaps[CURRENT_BITMAP_IDX] != null)
			return mBitmaps[CURRENT_BITMAP_IDX].getHeight();
		else
			return mCurrentPage.getRect().height;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

		// Did we scroll over half of the screen? Go next or prev
		int w = getPageWidth();
		// Past half a page the neighbour is the visible one. mX is shifted by one page width so
		// the position stays continuous relative to the new current bitmap.
		if (Math.abs(mX) > w / 2) {
			if (mX < 0) {
				mX += w;
				setCurrentPage(mCurrentPage.getNextPage());
			} else {
				mX -= w;
				setCurrentPage(mCurrentPage.getPrevPage());
			}
		}
		
		// ScrollAnimation turned touch processing off when it was created; it is turned on again
		// here.
		mProcessOnTouchEvents = true;
		adjustPosition();
		// in opposition to common logic (pages ordered from 0 to max)
		// we start from N-th page, so the mX should be handled specially
		if (this.isRightToLeftOrientation() && mCurrentPage.isFirstPage()) {
			mRawX = (1 - mCurrentPage.getNumber()) * this.getWidth();
		}
	}
	
	@Override
	public void setPaddingTop(int value) {
		this.setPadding(0, value, 0, 0);
		this.invalidate();
	}

	@Override
	public void setCurrentPage(Page page) {
		if (page == null)
			return;

		// Enable touch events in some time
		postDelayed(new Runnable() {
			public void run() {
				mProcessOnTouchEvents = true;
				initGestures();
			}
		}, 128L);

		// If same page, return
		if ((mCurrentPage != null && mCurrentPage.getNumber() == page.getNumber()) && (mBitmaps != null))
			return;

		Page[] pages = new Page[BITMAPS_COUNT];
		for (int i = 0; i < BITMAPS_COUNT; i++) {
			// Page numbers start at 1
			int index = page.getNumber() - 1 + i - CURRENT_BITMAP_IDX;
			if (index < 0 || (index >= MyLibraryItem.getCurrent().getPagesCount()))
				pages[i] = null;
			else
				pages[i] = page.getIssue().getPages().get(index);
		}

		if (mCurrentPage != null && mBitmaps != null) {
			// Can we reuse previously loaded bitmaps
			// (ie next bitmap, when we scrolling next, or previous)
			int delta = page.getNumber() - mCurrentPage.getNumber();
			if (Math.abs(delta) < BITMAPS_COUNT) {
				Bitmap[] newBitmaps = new Bitmap[BITMAPS_COUNT];
				for (int i = 0; i < BITMAPS_COUNT; i++) {
					if (pages[i] == null) {
						newBitmaps[i] = null;
						continue;
					}
					
					if ((i + delta < 0) || (i + delta >= BITMAPS_COUNT) || (mBitmaps[i + delta] == null)) {
						newBitmaps[i] = null;
						continue;
					}

					// Reuse the already loaded bitmap, so the page doesn't have to be loaded again
					pages[i] = null;
					newBitmaps[i] = mBitmaps[i + delta];
					// The old slot must be cleared, or the recycleBitmaps call below would recycle
					// the bitmap now held in newBitmaps.
					mBitmaps[i + delta] = null;
				}

				// Must run after the loop and before the assignment: it recycles only the bitmaps
				// that were not moved, then sets mBitmaps to null.
				recycleBitmaps();
				mBitmaps = newBitmaps;
				// Pages taken over from the old array were set to null above, so only the missing
				// slots are decoded.
				loadBitmaps(pages);
			} else {
				recycleBitmaps();
				loadBitmaps(pages);
			}
		} else
			loadBitmaps(pages);

		// Set current page
		mCurrentPage = page;
		mCurrentPage.setAsCurrent();

		// Normalize page coordinates to ImageView X Y
		if (mCurrentPage.getRect() == null) {
			Log.e("SinglePageNewspaperView",
					"Page doesn't contain rect information.");
		} else {
			if (mBitmaps != null && mBitmaps[1] != null) {
				// Ratio of bitmap pixels to page layout units; a 1080 px bitmap of a page 2160
				// units wide gives 0.5.
				mOriginalScale = ((float) mBitmaps[CURRENT_BITMAP_IDX].getWidth())
						/ ((float) mCurrentPage.getRect().width);
				mCurrentScale = mOriginalScale;
			} else {
				Log.e("SinglePageNewspaperView", "There was a problem loading bitmaps.");
				mOriginalScale = ((float) getWidth())
						/ ((float) mCurrentPage.getRect().width);
				mCurrentScale = mOriginalScale;
			}
		}

		mX = 0;
				
		// in opposition to common logic (pages ordered from 0 to max)
		// we start from N-th page, so the mX should be handled specially
		this.mRawX = (1 - mCurrentPage.getNumber()) * this.getWidth();
		// The vertical offset is kept while the current bitmap is loaded, so moving between pages
		// keeps the reading height.
		if (mBitmaps == null || mBitmaps[CURRENT_BITMAP_IDX] == null) {
			mY = 0;
			mRawY = 0;
		}

		if (mOnPageChangedListener != null)
			mOnPageChangedListener.onPageChanged(page);
	}

	@Override
	public void setHighlightArticles(boolean value) {
		super.setHighlightArticles(value);

		Page[] pages = new Page[BITMAPS_COUNT];
		for (int i = 0; i < BITMAPS_COUNT; i++) {
			// Page numbers start at 1
			int index = mCurrentPage.getNumber() - 1 + i - CURRENT_BITMAP_IDX;
			if (index < 0 || (index >= MyLibraryItem.getCurrent().getPagesCount()))
				pages[i] = null;
			else
				pages[i] = mCurrentPage.getIssue().getPages().get(index);
		}

		// The loader is given the highlight flag, so all three bitmaps are dropped and decoded
		// again; with mBitmaps null, loadBitmaps takes the new array whole.
		recycle();
		loadBitmaps(pages);
	}

	@Override
	public boolean showNext() {
		if (mCurrentPage.isLastPage())
			return false;

		// The animation ends one page plus delimiter to the left; onAnimationEnd then makes the
		// next page current.
		int w = getPageWidth();

		// Cancel all animation that was for the previous image
		this.clearAnimation();

		// Scroll by screen width + one delimetr
		Animation animation = new ScrollAnimation(w + DELIMETER_WIDTH, 0); // FIXME What happens when scale is > 1?
		animation.setDuration(ADJUST_ANIMATION_DURATION);
		animation.setInterpolator(new DecelerateInterpolator());
		this.startAnimation(animation);
		
		return true;
	}

	@Override
	public boolean showPrev() {
		if (mCurrentPage.isFirstPage())
			return false;

		int w = getPageWidth();

		// Cancel all animation that was for the previous image
		this.clearAnimation();

		// Scroll by screen width + one delimeter
		Animation animation = new ScrollAnimation(-w - DELIMETER_WIDTH, 0); // FIXME What happens when scale is > 1?
		animation.setDuration(ADJUST_ANIMATION_DURATION);
		animation.setInterpolator(new DecelerateInterpolator());
		this.startAnimation(animation);

		return true;
	}
	
	@Override
	public void recycle() {
		recycleBitmaps();
	}

	@Override
	public void restore() {
		// Enable touch events in some time
		postDelayed(new Runnable() {
			public void run() {
				mProcessOnTouchEvents = true;
				initGestures();
			}
		}, 128L);

		Page[] pages = new Page[BITMAPS_COUNT];
		for (int i = 0; i < BITMAPS_COUNT; i++) {
			// Page numbers start at 1
			int index = mCurrentPage.getNumber() - 1 + i - CURRENT_BITMAP_IDX;
			if (index < 0 || (index >= MyLibraryItem.getCurrent().getPagesCount()))
				pages[i] = null;
			else
				pages[i] = mCurrentPage.getIssue().getPages().get(index);
		}

		// No recycle here; loadBitmaps replaces only the slots it could decode and keeps the rest.
		loadBitmaps(pages);
	}

	@Override
	public RectF getPosition() {
		if (mBitmaps != null && mBitmaps[CURRENT_BITMAP_IDX] != null) {
			int dx = (getWidth() - mBitmaps[CURRENT_BITMAP_IDX].getWidth()) / 2;
			return new RectF(mX + dx, mY, mX + dx + mBitmaps[CURRENT_BITMAP_IDX].getWidth(), mY
					+ mBitmaps[CURRENT_BITMAP_IDX].getHeight());
		} else
			return null;
	}

	// PRIVATE METHODS

	/**
	 * Checks the orientation of the current view.
	 * 
	 * @return True if portrait, false otherwise.
	 */
	private boolean isPortraitView() {
		// Follows the device configuration, not the view's own size.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Recycles all loaded bitmaps (if any), and removes the bitmap array.
	 */
	private void recycleBitmaps() {
		if (mBitmaps == null)
			return;

		for (int i = 0; i < mBitmaps.length; i++)
			if (mBitmaps[i] != null) {
				mBitmaps[i].recycle();
				mBitmaps[i] = null;
			}
		// With mBitmaps null, onDraw draws nothing and touches are ignored until bitmaps are
		// loaded again.
		mBitmaps = null;
	}

	/**
	 * Loads the bitmaps for the given pages, replacing previously loaded
	 * bitmaps where a new one was loaded.
	 * 
	 * @param pages
	 *            Pages to load; null entries are skipped.
	 */
	private void loadBitmaps(Page... pages) {
		Bitmap[] images = PageBitmapLoader.loadBitmaps(MyLibraryItem.getCurrent().getPagesFile(),
				mHightlightArticles, 1, pages);

		// When an array exists, a slot is replaced only if a new bitmap came back, and the
		// replaced one is recycled first.
		if (mBitmaps == null)
			mBitmaps = images;
		else {
			for (int i = 0; i < BITMAPS_COUNT; i++)
				if (images[i] != null) {
					if (mBitmaps[i] != null) {
						mBitmaps[i].recycle();
						mBitmaps[i] = null;
					}

					mBitmaps[i] = images[i];
				}
		}

		invalidate();
	}

	/**
	 * Scroll the content of the this view. Limit the content of this view so
	 * empty content is never displayed.
	 * 
	 * @param dx
	 *            Horizontal scroll distance.
	 * @param dy
	 *            Vertical scroll distance.
	 * 
	 * @return True if processed, false otherwise.
	 */
	private boolean scroll(float dx, float dy) {
		int bmh = getPageHeight();
		int w = this.getWidth();
		int h = this.getHeight() - getPaddingTop();
		int overScrollSpan = w / 3;
		
		// mRawX follows the finger without limits; mX is what is drawn. At the first and last page
		// edges mX is held at 0 and, with over scroll on, moved only by the amount
		// getValueByRawValue returns.
		mRawX -= dx;

		if (this.isRightToLeftOrientation()) {
			if (mCurrentPage.isFirstPage() && dx < 0) {
				mX = 0;
				if (mOverScroll) {
					mX += getValueByRawValue(mRawX + (mCurrentPage.getNumber() - 1) * w, w, overScrollSpan);
				}
			} else if (mCurrentPage.isLastPage() && -mRawX > (mCurrentPage.getNumber() - 1) * w) {
				mX = 0;
				if (mOverScroll) {
					mX -= getValueByRawValue(-mRawX - (mCurrentPage.getNumber() - 1) * w, w, overScrollSpan);
				}
			} else
				mX -= dx;
		} else {
			if (mCurrentPage.isFirstPage() && mRawX > 0) {
				mX = 0;
				if (mOverScroll) {
					mX += getValueByRawValue(mRawX, w, overScrollSpan);
				}
			} else if (mCurrentPage.isLastPage() && -mRawX > (mCurrentPage.getNumber() - 1) * w) {
				mX = 0;
				if (mOverScroll) {
					mX -= getValueByRawValue(-mRawX - (mCurrentPage.getNumber() - 1) * w, w, overScrollSpan);
				}
			} else
				mX -= dx;
		}
		
		mRawY -= dy;

		// The top edge never moves below the padding, a page taller than the view never lifts its
		// bottom above the view's bottom, and a shorter page stays at the top apart from the
		// over-scroll amount.
		if (mRawY > 0) {
			mY = 0;
			if (mOverScroll)
				mY += getValueByRawValue(mRawY, h, h / 3);
		} else if (bmh > h && mRawY + bmh < h) {
			mY = h - bmh;
			if (mOverScroll)
				mY -= getValueByRawValue(h - mRawY - bmh, h, h / 3);
		} else if (bmh <= h) {
			mY = -getValueByRawValue(-mRawY, h, h / 3);
		} else
			mY -= dy;

		invalidate();
		return true;
	}

	/**
	 * Scrolls the current page so it stays in the UI bounds.
	 * 
	 * @return True if the page was moved.
	 */
	private boolean adjustPosition() {
		// Do we have to adjust going forward or backward?
		float dx = getAdjustmentX();
		float dy = getAdjustmentY();

		// Offsets under one pixel are ignored, so a page already in place starts no animation.
		if ((int) dx != 0 || (int) dy != 0) {
			// Scroll in the appropriate direction
			this.clearAnimation();
			Animation animation = new ScrollAnimation(dx, dy);
			animation.setDuration(ADJUST_ANIMATION_DURATION);
			animation.setInterpolator(new DecelerateInterpolator());
			this.startAnimation(animation);
			return true;
		}
		
		return false;
	}

	private float getAdjustmentX() {
		int w = this.getWidth();
		
		int tmpRawX = (int) mRawX;
		int tmpX = (int) mX;
		
		// Strip position above 0 means scrolled before the first page; returning mRawX scrolls it
		// back to exactly 0.
		if ((tmpRawX > 0)) { // RTL Logic
				return mRawX;
		} else if ((mCurrentPage.isLastPage() && -tmpRawX > ((mCurrentPage.getNumber() - 1) * w))) { // RTL Logic
				// Brings mRawX back to -(N-1) widths, the last page's edge.
				return mRawX + (mCurrentPage.getNumber() - 1) * w;
		} else if (Math.abs(tmpX) <= w / 2) {
			return mX;
		} else if (tmpX < 0) {
			// Beyond half a width the scroll completes a full page plus delimiter, and
			// onAnimationEnd then switches pages. With w 1080 and mX -600 this returns 492, ending
			// at mX -1092.
			return mX + w + DELIMETER_WIDTH;
		} else {
			return mX - w - DELIMETER_WIDTH;
		}
	}

	private float getAdjustmentY() {
		float dy = 0;
		if (mBitmaps != null && mBitmaps[CURRENT_BITMAP_IDX] != null) {
			int h = this.getHeight() - getPaddingTop();
			int bmh = mBitmaps[CURRENT_BITMAP_IDX].getHeight();
			int tmpY = (int) mRawY;
			
			// Each case returns the distance that brings mRawY to the nearest allowed value: 0 at
			// the top, h - bmh at the bottom of a tall page, 0 for a page shorter than the view.
			if (tmpY > 0)
				dy = mRawY;
			else if (bmh > h && tmpY + bmh <= h)
				dy = bmh - h + mRawY;
			else if (bmh < h && tmpY != 0)
				dy = mRawY;
		}
		
		return dy;
	}

	/**
	 * Initialize the gestures the will be recognized uppon touching this
	 * control.
	 */
	private void initGestures() {
		mGestureDetector = new GestureDetector(this.getContext(), new GestureListener());
		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Was this image clicked?
				if (mHightlightArticles && mOnArticleClickedListener != null) {
					int w = getWidth();
					int bw = getPageWidth();
					int dx = (w - bw) / 2;
					float scale = ((float) bw) / ((float) mCurrentPage.getRect().width);

					// Check all articles
					List<Article> articles = mCurrentPage.getArticles();
					if (articles != null && articles.size() > 0) {
						// Fix X, Y for current scale
						float scaledX = (e.getRawX() - dx) / scale;
						float scaledY = (e.getRawY() - getPaddingTop() - mY) / scale;

						// Minimum clickable height in layout units. With density 2 and scale 0.5
						// this is 64 px / 0.5 = 128 units, so a title 40 units high gets 44 units
						// added above and below.
						float mct = MIN_CLICKABLE_TITLE_HEIGHT / scale;

						for (Article article : articles) {
							TextBlock title = article.getTitle();
							if ((title != null) && (title.getRects() != null) && (title.getRects().size() != 0)) {
								// Check all rects of the title
								for (LayoutRect titleRect : title.getRects()) {
									// Add margin, so title can be small, and
									// you can still click it
									float margin = (titleRect.height > mct) ? 0
											: (mct - titleRect.height) / 2f;

									if ((scaledX >= titleRect.x)
											&& (scaledX <= (titleRect.x + titleRect.width))
											&& (scaledY >= (titleRect.y - margin))
											&& (scaledY <= (titleRect.y + titleRect.height + margin))) {
										mOnArticleClickedListener.onArticleClicked(article);
										return true;
									}
								}
							}
						}
					}
				}

				// Taps in the side margins beside a centered page turn the page.
				if (!mCurrentPage.isFirstPage() && (e.getX() < ((getWidth() - getPageWidth()) / 2))) { // RTL Logic
					showPrev();
					return true;
				} else if (!mCurrentPage.isLastPages()
						&& (e.getX() > ((getWidth() + getPageWidth()) / 2))) { // RTL Logic
					showNext();
					return true;
				}

				// The click was on blank canvas. Forward to page clicked
				if (mOnPageClickedListener != null && e.getRawY() > getPaddingTop()) {
					mOnPageClickedListener.onPageClicked(mCurrentPage);
					return true;
				}

				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTap(MotionEvent e) {
				if (mOnPageDoubleClickedListener != null && mBitmaps != null && mBitmaps[1] != null) {
					// Only taps within the page's vertical extent count; the point passed on is in
					// layout units.
					if ((e.getRawY() > getPaddingTop())
							&& (e.getRawY() <= (mBitmaps[1].getHeight() + getPaddingTop()))) {
						// Get the image offset (selected image basically)
						int w = mBitmaps[1].getWidth();
						float scale = ((float) w) / ((float) mCurrentPage.getRect().width);
						mOnPageDoubleClickedListener.onPageDoubleClicked(mCurrentPage,
								(e.getRawX() - (getWidth() - w) / 2) / scale, (e.getRawY()
										- getPaddingTop() - mY)
										/ scale);
						return true;
					}
				}

				return false;
			}
		});
		setOnTouchListener(new TouchEventListener());
	}

	// EVENT LISTENERS

	/**
	 * Scrolling a page.
	 */
	private class ScrollAnimation extends Animation {
		private float mLastInterpolatedTime = 0;
		private float mdx;
		private float mdy;

		/**
		 * Touch is turned off as soon as the animation is created, before it starts.
		 */
		public ScrollAnimation(float dx, float dy) {
			mdx = dx;
			mdy = dy;

			// Disable touch events while animating
			mProcessOnTouchEvents = false;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Only the change since the last frame is applied, so the steps add up to exactly dx
			// and dy once interpolatedTime reaches 1, whatever interpolator is used.
			float dInterp = interpolatedTime - mLastInterpolatedTime;
			mLastInterpolatedTime = interpolatedTime;
			// scroll subtracts these values, so a positive dx moves the page left.
			scroll(mdx * dInterp, mdy * dInterp);
		}
	}

	/**
	 * Listener for the gestures performed on this control.
	 */
	private class GestureListener implements android.view.GestureDetector.OnGestureListener {
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// No bitmaps loaded? Return
			if (mBitmaps == null || e1 == null)
				return false;

			scroll(distanceX, distanceY);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Is animating? return
			Animation a = getAnimation();
			if (a != null && !a.hasEnded())
				return false;

			// Stop all animation
			clearAnimation();

			// Do long scroll up or down
			float dpi = getContext().getResources().getDisplayMetrics().density;
			// 256 dp per second, rounded to whole pixels; density 2 gives 512.
			int minScrollingSpeed = (int) (256 * dpi + 0.5f);

			float dx = 0;
			float dy = 0;
			float absX = Math.abs(velocityX);
			float absY = Math.abs(velocityY);

			if (Math.max(absX, absY) < minScrollingSpeed) // If scrolling
															// speed less
															// than minimum,
															// return
				return false;
			if (mBitmaps == null) // If no bitmaps, return
				return false;

			// Get the animation direction
			if (absX > absY) {
				// Get next page
				int w = getPageWidth();
				// A leftward fling goes to the next page, using the same distance as
				// getAdjustmentX past half a page.
				if (velocityX < 0) {
					dx = mX + w + DELIMETER_WIDTH;
					if (mCurrentPage.isLastPage())
						dy = 0;
					else
						dy = getAdjustmentY();
				} else {
					dx = mX - w - DELIMETER_WIDTH;
					if (mCurrentPage.isFirstPage())
						dy = 0;
					else
						dy = getAdjustmentY();
				}
			} else {
				// Fling up?
				// Scroll the image content up or down
				int h = getHeight() - getPaddingTop();
				// A page that fits vertically has nothing to fling.
				if (getPageHeight() < h)
					return false;

				if (velocityY < 0) {
					// Moves the page by a third of the view height.
					dy = h / 3 - mY;
				} else {
					dy = mY - h / 3;
				}
			}

			if ((int) dx != 0 || (int) dy != 0) {
				// Scroll in the appropriate direction
				Animation animation = new ScrollAnimation(dx, dy);
				animation.setDuration(ADJUST_ANIMATION_DURATION);
				animation.setInterpolator(new DecelerateInterpolator());
				startAnimation(animation);
				return true;
			}
			return false;
		}

		public void onLongPress(MotionEvent e) {

		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Touch event listener for this control.
	 */
	private class TouchEventListener implements View.OnTouchListener {
		private PointF mPoint;
		private float mDx;
		private float mSavedX;
		private float mSavedY;

		public boolean onTouch(View v, MotionEvent event) {
			if (!mProcessOnTouchEvents || mBitmaps == null)
				return false;

			// ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match for any
			// finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() >= 2 && mBitmaps[1] != null) {
					// Without zoom data only the start listener is told and no pinch begins.
					if (!MyLibraryItem.getCurrent().hasZooms()) {
						if (mOnPageZoomInStartedListener != null)
							mOnPageZoomInStartedListener.onPageZoomInStarted(mCurrentPage);

						return false;
					}

					float dx = event.getX(0) - event.getX(1);
					float dy = event.getY(0) - event.getY(1);
					mDx = (float) Math.sqrt(dx * dx + dy * dy);
					if (mDx > sMinClickableTitleHeiht) {
						if (mOnPageZoomInStartedListener != null)
							mOnPageZoomInStartedListener.onPageZoomInStarted(mCurrentPage);

						mPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event
								.getY(1)) / 2);
						mScaling = true;
						// The pre-pinch position is saved so it can be restored when the pinch
						// ends, whatever the outcome.
						mSavedX = mX;
						mSavedY = mY;

						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mScaling && mPoint != null) {
					if (event.getPointerCount() >= 2) {
						float dx = event.getX(0) - event.getX(1);
						float dy = event.getY(0) - event.getY(1);
						float d = (float) Math.sqrt(dx * dx + dy * dy);
						if (d > sMinClickableTitleHeiht) {
							// Zoom changes by half the relative change in finger distance: from
							// 100 to 120 px gives a factor of 1.1.
							float scale = mCurrentScale * (1 + (d - mDx) / 2 / mDx);
							PointF newPoint = new PointF((event.getX(0) + event.getX(1)) / 2,
									(event.getY(0) + event.getY(1)) / 2);
							// Pinching below the original scale is ignored.
							if (scale >= mOriginalScale) {
								// Keeps the content point under the fingers' midpoint under the
								// new midpoint. mCurrentScale must still hold the old scale here;
								// it is updated after.
								float newScrollX = newPoint.x - (mPoint.x - mX) * scale
										/ mCurrentScale - mX;
								float newScrollY = newPoint.y - (mPoint.y - mY) * scale
										/ mCurrentScale - mY;
								mCurrentScale = scale;
 
								float k = mCurrentScale / mOriginalScale;
								int bmw = getPageWidth();
								int bmh = getPageHeight();
								int w = getWidth();
								int h = getHeight() - getPaddingTop();

								mX += newScrollX;
								// Horizontal limits apply in portrait only, keeping the zoomed
								// page covering the view width.
								if (isPortraitView()) {
									if (mX > 0)
										mX = 0;
									else if (mX < w - bmw * k)
										mX = w - (int) (bmw * k);
								}
								
								mY += newScrollY;
								if (mY > 0)
									mY = 0;
								else if ((bmh > h) && (mY < h - bmh * k))
									mY = h - (int) (bmh * k);

								mPoint = newPoint;
								mDx = d;

								invalidate();
							}
						}
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (mScaling) {
					mScaling = false;
					mPoint = null;

					// Only a zoom of more than 10% is handed on.
					if ((mCurrentScale / mOriginalScale - 1) > 0.1) {
						if (mOnPageZoomInFinishedListener != null) {
							// Get zoomed in rect (rect for the screen draw)
							int bmw = getPageWidth();
							int bmh = getPageHeight();
							int dx = (getWidth() - bmw) / 2;
							RectF rect = new RectF(mX + dx, mY + getPaddingTop(), mX + dx + bmw
									* mCurrentScale / mOriginalScale, mY + bmh * mCurrentScale
									/ mOriginalScale + getPaddingTop());

							// Reset
							mX = mSavedX;
							mY = mSavedY;
							mCurrentScale = mOriginalScale;
							scroll(getAdjustmentX(), getAdjustmentY());

							if (mOnPageZoomInFinishedListener != null)
								mOnPageZoomInFinishedListener.onPageZoomInFinished(mCurrentPage, rect);

							// If zooming was greater than 10% return
							mProcessOnTouchEvents = false;
						} else {
							// Reset
							mX = mSavedX;
							mY = mSavedY;
							mCurrentScale = mOriginalScale;
							adjustPosition();

							if (mOnPageZoomInCanceledListener != null)
								mOnPageZoomInCanceledListener.onPageZoomInCanceled();
						}
					} else {
						// Reset
						mX = mSavedX;
						mY = mSavedY;
						mCurrentScale = mOriginalScale;
						adjustPosition();

						if (mOnPageZoomInCanceledListener != null)
							mOnPageZoomInCanceledListener.onPageZoomInCanceled();
					}

					disableOnTouchEvents(128L);
					return true;
				}
				break;
			}

			// Fire normal event
			if (mGestureDetector != null && mGestureDetector.onTouchEvent(event))
				return true;

			// Adjust position
			return event.getAction() == MotionEvent.ACTION_UP && adjustPosition();
		}

	}

}
