/*
 * Shows a newspaper issue as two-page spreads side by side, with page turning by drag, fling, tap
 * or programmatic calls, pinch zoom and article taps. setCurrentPage builds the spread and its
 * bitmaps; drags, flings and ScrollAnimation all move the view through scroll(), which shifts
 * mX/mRawX and preloads the neighbouring spread on a worker thread. When an animation ends,
 * animationEnded decides whether the offset is large enough to commit a page change, then
 * adjustPosition snaps the rest. Touch is routed through TouchEventListener, which handles pinches
 * itself and passes other events to the GestureDetector.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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

public class DoublePageNewspaperView extends BaseNewspaperView {

	/**
	 * Half-width in pixels of the spine shadow drawable, drawn centred on the join between the two
	 * pages.
	 */
	private static final int PAGE_CENTRAL_BEND = 173;
	private static final int ADJUST_ANIMATION_DURATION = 150;
	/**
	 * Padding added both above and below the content by setPaddingTop, so the spread is inset by
	 * this amount at top and bottom.
	 */
	private static final int DELIMETER_WIDTH = 20;

	private static final float MIN_CLICKABLE_TITLE_HEIGHT_BASE = 32f;
	/**
	 * Density-scaled minimum tap height for article titles, in screen pixels; set once in
	 * commonInit.
	 */
	private float MIN_CLICKABLE_TITLE_HEIGHT;
	
	/**
	 * Accumulated raw drag offset, reset to (1 - pageNumber) * width on page change; compared
	 * against zero and width * (number - 1) to detect dragging past the first or last spread.
	 */
	private float mRawX = 0f;
	private float mRawY = 0f;
	
	/**
	 * Current drawing scale (changes during pinch) and the fit-to-height scale it is restored to
	 * afterwards.
	 */
	private float mCurrentScale;
	private float mOriginalScale;
	
	/**
	 * Translation of the current spread in view pixels; a full view width left or right means the
	 * neighbouring spread is centred.
	 */
	private float mX = 0f;
	private float mY = 0f;
	
	private Bitmap[] mBitmaps;
	private Paint mDimPaint;

	private GestureDetector mGestureDetector;
	
	/**
	 * Bitmaps of the neighbouring spread, keyed by the even page number in mSideBitmapsPageNumber
	 * so repeated preload requests for the same side are skipped.
	 */
	private Bitmap[] mSideBitmaps;
	private int mSideBitmapsPageNumber;
	private Thread mPreloadSideImageThread;
	/**
	 * When non-null, receives an empty message once side images are posted, letting onAnimationEnd
	 * wait for a running preload.
	 */
	private Handler mOnPageSideImagesLoaded;
	
	private Drawable mSpreadShadow;
	private boolean mScaling;
	
	private boolean mOverScroll;
	private int mDisplayHeight;
	
	final Handler mHandler = new Handler();
	
	
	public DoublePageNewspaperView(Context context) {
		super(context);
		
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		
		commonInit(context);
	}
	
	public DoublePageNewspaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		
		commonInit(context);
	}
	
	private void commonInit(Context context) {
		
		// Converts the 32dp base into pixels, e.g. density 2 gives 64px.
		MIN_CLICKABLE_TITLE_HEIGHT = MIN_CLICKABLE_TITLE_HEIGHT_BASE * context.getResources().getDisplayMetrics().density;
		
		initGestures();
		
		mSpreadShadow = this.getResources().getDrawable(R.drawable.spread_shadow);
		mDimPaint = new Paint();
		mDimPaint.setColor(0x80000000);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Display height is kept both for scaling decoded bitmaps and as a fallback height before
		// the view is laid out.
		mDisplayHeight = wm.getDefaultDisplay().getHeight(); 
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The spread's centre is the view's horizontal midpoint: the left page ends there and the
		// right page starts there.
		int w = canvas.getWidth();
		
		if (mBitmaps != null) {
			drawBitmaps(canvas, mBitmaps, w / 2);

			// The neighbouring spread is drawn only while dragged more than 10px and not pinching;
			// it sits one view width to the left when mX is positive, to the right otherwise.
			if (!isLastPagesView() && Math.abs(mX) > 10 & !mScaling)
				drawBitmaps(canvas, mSideBitmaps, w / 2 + (mX > 0 ? -1 : 1)
						* w);
		}
	}
	
	/**
	 * Prefers the left bitmap and falls back to the right one, so single-page spreads still give a
	 * reference size for scaling and hit tests.
	 */
	private Bitmap getCurrentPageImage() {
		Bitmap currentBitmap = null;
		if (mBitmaps != null) {
			if (mBitmaps[0] != null)
				currentBitmap = mBitmaps[0];
			else if (mBitmaps[1] != null) {
				currentBitmap = mBitmaps[1];
			}
		}
		
		return currentBitmap;
	}

	private void drawBitmaps(Canvas canvas, Bitmap[] bitmaps, int initial_x) {
		if (bitmaps != null) {

			// Outside a pinch the scale is recomputed to fit the height, e.g. 1000px content
			// height over a 2000px bitmap gives 0.5; during a pinch mCurrentScale is used
			// unchanged.
			float scale = mCurrentScale;
			if (!mScaling) {
				int height = this.getHeight();
				if (bitmaps[0] != null)
					height = bitmaps[0].getHeight();
				if (bitmaps[1] != null)
					height = bitmaps[1].getHeight();

				int h = getHeight() - getPaddingTop() - getPaddingBottom();
				scale = h / ((float) height);
			}

			Matrix m = new Matrix();
			m.postScale(scale, scale);
			// The right page is placed with its left edge at initial_x plus the drag offset.
			m.postTranslate(mX + initial_x, mY + getPaddingTop());

			if (bitmaps[1] != null)
				canvas.drawBitmap(bitmaps[1], m, null);

			if (bitmaps[0] != null) {
				int width = bitmaps[0].getWidth();
				// Shifts by the left page's scaled width so it ends exactly where the right page
				// begins.
				m.postTranslate(-width * scale, 0);
				canvas.drawBitmap(bitmaps[0], m, null);
			}

			// The spine shadow is drawn only for a full spread with both pages present.
			if (bitmaps[0] != null && bitmaps[1] != null) {
				drawBendShadow(canvas, initial_x);
			}
		}
	}
	
	private void drawBendShadow(Canvas canvas, int initial_x) {
		
		// Shadow spans PAGE_CENTRAL_BEND on each side of the spine and shrinks vertically by mY at
		// both ends.
		mSpreadShadow.setBounds(Math.round(mX) + initial_x - PAGE_CENTRAL_BEND,
				getPaddingTop() + Math.round(mY),
				Math.round(mX) + initial_x + PAGE_CENTRAL_BEND,
				getHeight() - getPaddingBottom() - Math.round(mY));
		mSpreadShadow.draw(canvas);
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		
		// If the side spread is still loading, page commitment is deferred until the preload posts
		// its result and messages this handler.
		if (mPreloadSideImageThread != null && mPreloadSideImageThread.isAlive()){
			mOnPageSideImagesLoaded = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					animationEnded();
				}
			};
		} else {
			animationEnded();
		}
	}
	
	private void animationEnded(){
		
		// w is the scaled spread width (two pages), falling back to the view width with no image.
		float w = getWidth();
		if (getCurrentPageImage() != null)
			w = getCurrentPageImage().getWidth() * 2 * mOriginalScale;

		// Commits a page change only when dragged more than half a spread; shifting mX by w keeps
		// the visible content in place so adjustPosition can animate only the remainder.
		if (Math.abs(mX) > w / 2) {
			if (mX < 0) {
				mX += w;

				Page toPage = mCurrentPage.getNextPage();
				// Steps one extra page so the target lands on the next spread rather than the
				// right-hand page of the current one; skipped when that page is among the last
				// pages.
				if (isRightToLeftOrientation() && toPage != null
						&& !toPage.isLastPages() || (!mCurrentPage.isFirstPage() && toPage != null
								&& !toPage.isLastPages()))
					toPage = toPage.getNextPage();

				setCurrentPage(toPage);
			} else {
				mX -= w;
				
				Page toPage = mCurrentPage.getPrevPage();				
				if ( isRightToLeftOrientation() && toPage!= null && !mCurrentPage.isLastPages() || (toPage != null && !toPage.isFirstPage()))
					toPage = toPage.getPrevPage();

				setCurrentPage(toPage);
			}
		}
		
		// Touch input is reenabled here because ScrollAnimation's constructor switches it off.
		mProcessOnTouchEvents = true;
		adjustPosition();
		
		// In right-to-left mode on the first page, mRawX is reset so the edge checks in scroll()
		// start from zero displacement.
		if (isRightToLeftOrientation() && mCurrentPage.isFirstPage())
			mRawX = (1 - mCurrentPage.getNumber()) * getWidth();
	}
	
	@Override
	public void setPaddingTop(int paddingTop) {
		setPadding(0, paddingTop + DELIMETER_WIDTH, 0, DELIMETER_WIDTH);
		invalidate();
	}

	@Override
	public void setCurrentPage(Page page) {
		
		if (page == null)
			return;

		// Gestures are rebuilt and touch reenabled 128ms later, after the page switch settles.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				mProcessOnTouchEvents = true;
				
				initGestures();
			}
		}, 128);

		// Rounds the page number down to even, e.g. 5 becomes 4; the spread is identified by this
		// value.
		int pageNumber = (page.getNumber() >> 1) << 1;
		
		if (isRightToLeftOrientation()) {
			// Normalises the page to the list entry at index pageNumber - 1, except on the last
			// pages (right-to-left) or the first page (left-to-right).
			if (!page.isLastPages())
				page = page.getIssue().getPages().get(pageNumber - 1);
	    } else {
			if (!page.isFirstPage())
				page = page.getIssue().getPages().get(pageNumber - 1);
	    }

		// Rebuilds only when the spread changes or no bitmaps exist, so repeated calls for the
		// same spread are cheap.
		if (mCurrentPage == null || mCurrentPage.getNumber() != page.getNumber()
				|| mBitmaps == null) {
			
			Page[] pages = new Page[2];
			// Left-to-right takes indices pageNumber-1 and pageNumber (e.g. 3 and 4 for pageNumber
			// 4); right-to-left takes pageNumber and pageNumber-1. Out-of-range indices leave that
			// half empty.
			for (int i = 0; i < 2; i++) {
				int number;
				
				if (isRightToLeftOrientation()){
					number = pageNumber - i;
				} else{
					number = pageNumber - 1 + i;
				}
				
				if (number >= 0 && number < MyLibraryItem.getCurrent().getPagesCount())
					pages[i] = page.getIssue().getPages().get(number);
				else
					pages[i] = null;
			}

			if (mBitmaps != null){
				recycleBitmaps(mBitmaps);
			}
			
			// A preloaded side spread matching this page number is adopted without decoding again;
			// on first display or without a cache, the pages are decoded through loadBitmaps.
			if (mCurrentPage != null && mSideBitmaps != null) {				
				if (mSideBitmapsPageNumber == pageNumber) {
					mBitmaps = mSideBitmaps;
					mSideBitmaps = null;
				}
			} else {
				if (mBitmaps == null)
					mBitmaps = new Bitmap[2];
				
				recycleBitmaps(mSideBitmaps);
				
				loadBitmaps(mBitmaps, pages);
			}
			
			mCurrentPage = page;
			mCurrentPage.setAsCurrent();
			
			int currentHeight = getHeight();
			// Before layout getHeight() is zero, so the display height stands in for computing the
			// fit scale.
			if (currentHeight == 0)
				currentHeight = mDisplayHeight;
			int h = currentHeight - getPaddingTop() - getPaddingBottom();
			
			if (getCurrentPageImage() != null){
				// Fit-to-height scale, e.g. content height 1200 over a 2400px bitmap gives 0.5;
				// without a bitmap the page layout rectangle height is used.
				mOriginalScale = mCurrentScale = (float) h / getCurrentPageImage().getHeight();
			} else if (mCurrentPage.getRect() != null){
				mOriginalScale = mCurrentScale = (float) h / mCurrentPage.getRect().height;
			}
			
			mX = 0;
			
			// Example: page 4 at width 800 gives mRawX -2400, matching the width * (number - 1)
			// threshold scroll() uses for the last spread.
			mRawX = (1-mCurrentPage.getNumber()) * getWidth();
			
			if (mBitmaps == null || getCurrentPageImage() == null) {
				mY = 0f;
				mRawY = 0f;
			}
			
			if (mOnPageChangedListener != null)
				mOnPageChangedListener.onPageChanged(page);

			invalidate();
		}
	}
	
	@Override
	public void setHighlightArticles(boolean highlightArticles) {
		super.setHighlightArticles(highlightArticles);
		
		// Highlighting changes how pages are rendered, so bitmaps are dropped and reloaded for the
		// same page.
		recycle();
		setCurrentPage(mCurrentPage);
	}
	
	@Override
	public boolean showNext(){
		
		if (mCurrentPage.isLastPages())
			return false;
		
		Animation currentAnim = getAnimation();
		if (currentAnim != null && !currentAnim.hasEnded())
			return false;

		// A negative dX selects the following spread; true loads it on the calling thread before
		// the animation starts.
		preloadSideImages(-10, true);

		float to_value = getWidth();

		clearAnimation();
		// ScrollAnimation feeds this distance into scroll(), which subtracts it, so mX ends near
		// -width; animationEnded then moves to the next spread.
		Animation anim = new ScrollAnimation(to_value, 0);
		anim.setDuration(ADJUST_ANIMATION_DURATION);
		anim.setInterpolator(new DecelerateInterpolator());
		
		startAnimation(anim);
		
		return true;
	}
	
	@Override
	public boolean showPrev(){
		
		if (mCurrentPage.isFirstPage())
			return false;
		
		Animation currentAnim = getAnimation();
		if (currentAnim != null && !currentAnim.hasEnded())
			return false;

		preloadSideImages(10, true);
		
		// Negative distance moves the content right by one width, ending in a previous-page
		// commit.
		float to_value = -getWidth();

		clearAnimation();
		Animation anim = new ScrollAnimation(to_value, 0);
		anim.setDuration(ADJUST_ANIMATION_DURATION);
		anim.setInterpolator(new DecelerateInterpolator());
		
		startAnimation(anim);
		
		return true;
	}
	
	@Override
	public void recycle() {
		
		recycleBitmaps(mBitmaps);
		mBitmaps = null;
		
		recycleBitmaps(mSideBitmaps);
		mSideBitmaps = null;
		mSideBitmapsPageNumber = 0;
	}
	
	@Override
	public void restore(){
		setCurrentPage(mCurrentPage);
	}
	
	@Override
	public RectF getPosition() {
		
		// x starts at the spine; an even page number is the left page, so its rectangle starts one
		// scaled page width further left.
		float x = getWidth() / 2;
		
		int pageWidth = mCurrentPage.getRect().width;
		int pageHeight = mCurrentPage.getRect().height;
		float ratio = mCurrentScale;
		
		// Before the first layout mCurrentScale can be zero, so the fit scale is derived from the
		// view height.
		if (getCurrentPageImage() != null && mCurrentScale == 0)
			ratio = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / getCurrentPageImage().getHeight();
		
		// Converts bitmap scale into layout-rectangle scale, since the bitmap and layout width can
		// differ.
		if (getCurrentPageImage() != null)
			ratio *= (float) getCurrentPageImage().getWidth() / pageWidth;
		
		if (mCurrentPage.getNumber() % 2 == 0)
			x -= pageWidth * ratio;
		
		return new RectF(mX + x, mY + getPaddingBottom(), mX + x + pageWidth * ratio, mY + getPaddingBottom() + pageHeight * ratio);
	}

	/**
	 * Recycles and clears each slot in place; the array itself stays usable for reuse.
	 */
	private void recycleBitmaps(Bitmap[] bitmaps) {
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
			}
		}
	}
	
	private void loadBitmaps(Bitmap[] bitmaps, Page... pages) {
		
		// Decodes the given pages, with highlighting applied when enabled; slot i of the result
		// corresponds to pages[i].
		Bitmap[] origBitmaps = PageBitmapLoader.loadBitmaps(
				MyLibraryItem.getCurrent().getPagesFile(), mHightlightArticles,
				0, pages);
		for (int i = 0; i < 2; i++) {
			if (origBitmaps[i] != null) {
				
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
				
				// Scales to the display height, e.g. display 1280 over a 2560px decode gives ratio
				// 0.5.
				float ratio = (float) mDisplayHeight / origBitmaps[i].getHeight();
				
				try {
					bitmaps[i] = Bitmap.createScaledBitmap(origBitmaps[i],
							Math.round(origBitmaps[i].getWidth() * ratio), Math.round(origBitmaps[i]
									.getHeight() * ratio), true);
				} catch (OutOfMemoryError e) {
					// If scaling runs out of memory, the unscaled decode is kept and not recycled,
					// since it is now the stored bitmap.
					bitmaps[i] = origBitmaps[i];
					origBitmaps[i] = null;
					continue;
				}

				origBitmaps[i].recycle();
				origBitmaps[i] = null;
				
			}
		}
	}
	
	private boolean scroll(float distanceX, float distanceY, boolean isAnimationRunning){
		
		if (mBitmaps != null && getCurrentPageImage() != null) {
			
			int width = getWidth();

			// mRawX always tracks the full drag, while mX may be clamped at the ends below.
			mRawX -= distanceX;
			// Over-scroll at either end is mapped through getValueByRawValue against a third of
			// the view width.
			int pullLimit = width/3;
			
			if (isRightToLeftOrientation()) {
				
				// At the start (right-to-left first page, or left-to-right first page dragged past
				// zero) mX is pinned to 0 plus any over-scroll pull.
				if (mCurrentPage.isFirstPage() && distanceX < 0){
					mX = 0f;
					
					if (mOverScroll)
						mX += getValueByRawValue(mRawX + width * (mCurrentPage.getNumber()-1), width, pullLimit);
					
				} else if (isLastPagesView() && -mRawX > width * (mCurrentPage.getNumber()-1)){
					mX = 0f;
					
					if (mOverScroll)
						mX -= getValueByRawValue(-mRawX - width * (mCurrentPage.getNumber()-1), width, pullLimit);
					
				} else {
					mX -= distanceX;
				}
			} else {

				if (mCurrentPage.isFirstPage() && mRawX > 0){
					mX = 0f;
					
					if (mOverScroll)
						mX += getValueByRawValue(mRawX, width, pullLimit);
					
				} else if (isLastPagesView() && -mRawX > width * (mCurrentPage.getNumber()-1)){
					mX = 0f;
					
					if (mOverScroll)
						mX -= getValueByRawValue(-mRawX - width * (mCurrentPage.getNumber()-1), width, pullLimit);
				} else {
					mX -= distanceX;
				}
			}
			
			// Dragging more than 10px starts loading the spread on the side the content is moving
			// toward.
			if (Math.abs(mX) > 10) {
				preloadSideImages(mX, isAnimationRunning);
			}
			
			// Only mRawY is changed here; mY is moved by the pinch handler.
			mRawY -= distanceY;
			
			invalidate();
			return true;
		}
			
		return false;
	}
	
	private boolean isLastPagesView() {
		// Left-to-right: true when no further spread fits, e.g. page 19 of 20 gives 21 > 20.
		return isRightToLeftOrientation() ? mCurrentPage.isLastPages()
				: mCurrentPage.getNumber() + 2 > MyLibraryItem.getCurrent().getPagesCount();
	}
	
	private void preloadSideImages(float dX, final boolean waitfor) {
		
		int direction;
		// Positive dX (content moved right) means the previous spread, negative means the next;
		// right-to-left mode flips this.
		if (dX > 0)
			direction = -1;
		else
			direction = 1;
		
		if (this.isRightToLeftOrientation())
			direction *= -1;
		
		// Example: current page 5 rounds to 4, so next is 6 and previous is 2.
		final int sidePageNumber = ((mCurrentPage.getNumber() >> 1) << 1) + direction * 2; 
		if (mSideBitmapsPageNumber != sidePageNumber) {
			mSideBitmapsPageNumber = sidePageNumber;

			// An older load for a different side is interrupted so only the latest target is kept.
			if (mPreloadSideImageThread != null && mPreloadSideImageThread.isAlive())
				mPreloadSideImageThread.interrupt();

			mPreloadSideImageThread = new Thread() {
				public void run() {

					Page[] pages = new Page[2];
					for (int i = 0; i < 2; i++) {
						
						int number;
						
						if (isRightToLeftOrientation()){
							number = sidePageNumber - i;
						} else {
							number = sidePageNumber - 1 + i;
						}
						
						if (number >= 0 && number < MyLibraryItem.getCurrent().getPagesCount())
							pages[i] = mCurrentPage.getIssue().getPages().get(number);
						else
							pages[i] = null;
					}

					final Bitmap[] bitmaps = new Bitmap[2];
					if (!isInterrupted()){
						loadBitmaps(bitmaps, pages);
					}
					
					// The result is handed over on the handler's thread, replacing any previous
					// side bitmaps and signalling a waiting animationEnded.
					mHandler.post(new Runnable() {
						public void run() {
							recycleBitmaps(mSideBitmaps);
							mSideBitmaps = bitmaps;
							
							if (mOnPageSideImagesLoaded != null)
								mOnPageSideImagesLoaded.sendEmptyMessage(0);
							mOnPageSideImagesLoaded = null;
						}
					});
				}
			};

			// With waitfor the body runs synchronously on the caller's thread; otherwise it runs
			// in the background.
			if (waitfor)
				mPreloadSideImageThread.run();
			else
				mPreloadSideImageThread.start();
		}
	}

	private boolean adjustPosition() {
		float adjustment_x = getAdjustmentX();
		float adjustment_y = getAdjustmentY();
		
		// Animates only when an offset of at least one whole pixel remains; returns whether a snap
		// started.
		if ((int)adjustment_x != 0 || (int)adjustment_y != 0) {
			clearAnimation();
			
			Animation anim = new ScrollAnimation(adjustment_x, adjustment_y);
			anim.setDuration(ADJUST_ANIMATION_DURATION);
			anim.setInterpolator(new DecelerateInterpolator());
			startAnimation(anim);
			
			return true;
		}
		
		return false;
	}

	private float getAdjustmentX() {
		int w = getWidth();
		// A positive raw offset means dragged past the first spread, so returning it scrolls
		// exactly back to the start.
		if (mRawX > 0){
			return mRawX;
			
		} else if (isLastPagesView() && -mRawX > w * (mCurrentPage.getNumber() - 1)){
			// Past the last spread the excess raw offset is returned, scrolling back to the last
			// spread.
			return mRawX + w * (mCurrentPage.getNumber() - 1);
			
		} else if (Math.abs(mX) <= w / 2) {
			return mX;
		} else if (mX < 0) {
			return mX + w;
		} else {
			return mX - w;
		}
	}
	
	private float getAdjustmentY(){
		return mRawY;
	}
	

	private void initGestures() {

		mGestureDetector = new GestureDetector(getContext(),
				new GestureListener());

		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				
				Page page = mCurrentPage;
				boolean result = false;
				
				if (page != null && mBitmaps != null && getCurrentPageImage() != null) {

					// Taps outside the scaled spread turn pages: left of the left page goes back,
					// right of the right page goes forward.
					if (!mCurrentPage.isFirstPage() && e.getX() < getWidth() / 2 - getCurrentPageImage().getWidth() * mCurrentScale) {
						showPrev();
						result = true;
					} else if (!mCurrentPage.isLastPages() & mBitmaps[1] != null
							&& e.getX() > getWidth() / 2 + mBitmaps[1].getWidth() * mCurrentScale) {
						showNext();
						result = true;
					} else {
						if (mHightlightArticles
								&& mOnArticleClickedListener != null) {
							int width = getWidth();
							float offset;
							
							// Chooses which page of the spread was tapped and the screen x where
							// that page starts.
							if (isRightToLeftOrientation()){
								if (e.getX() > width / 2) {
	
									if (page.isLastPages())
										return false;
	
									offset = width / 2;
								} else {
	
									if (page.isFirstPage())
										return false;
	
									offset = width / 2 - getCurrentPageImage().getWidth() * mOriginalScale;
									
									if (!page.isLastPages()){
										page = page.getPrevPage();
									}
								}
							} else {
								if (e.getX() > width / 2) {
	
									offset = width / 2;
									
									if (!page.isFirstPage()){
										page = page.getNextPage();
									}
								} else {
									offset = width / 2 - getCurrentPageImage().getWidth() * mOriginalScale;
								}
							}
							
							if (page == null)
								return false;
							
							// Screen-to-layout ratio: view content height over the page's layout
							// height.
							float ratio = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / page.getRect().height;
							List<Article> articles = page.getArticles();
							if (articles != null && articles.size() > 0) {
								float x = (e.getRawX() - offset) / ratio;
								float y = (e.getRawY() - getPaddingTop() - mY) / ratio;

								float min_height = MIN_CLICKABLE_TITLE_HEIGHT / ratio;

								for (Article article : articles) {
									TextBlock title = article.getTitle();
									if (title != null
											&& title.getRects() != null
											&& title.getRects().size() != 0) {

										for (LayoutRect rect : title
												.getRects()) {
											// Small titles get a vertically widened hit area
											float compline = 0;
											// Example: min_height 40 and a 20-unit title give
											// compline 10, so y from rect.y - 10 to rect.y + 30
											// counts as a hit.
											if (rect.height > min_height)
												compline = 0;
											else
												compline = (min_height - rect.height) /2;
											
											if (x >= rect.x
													&& x <= rect.x + rect.width) {
												if (y >= rect.y - compline
														&& y <= rect.y
																+ rect.height + compline) {

													mOnArticleClickedListener.onArticleClicked(article);
													return true;
												}
											}
										}
									}
								}
							}
						}

						// Taps on the top padding are not reported as page clicks.
						if (mOnPageClickedListener != null && e.getRawY() > getPaddingTop()) {
							mOnPageClickedListener.onPageClicked(page);
							result = true;
						}
					}
				} else {
					if (mOnPageClickedListener != null && e.getRawY() > getPaddingTop()) {
						mOnPageClickedListener.onPageClicked(page);
						result = true;
					}
				}

				return result;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				// Only taps vertically within the top padding and the bitmap height are handled.
				if (mOnPageDoubleClickedListener != null && mBitmaps != null
						&& getCurrentPageImage() != null && e.getRawY() > getPaddingTop()
						&& e.getRawY() <= getCurrentPageImage().getHeight() + getPaddingTop()) {
					float offset = getCurrentPageImage().getWidth() * mCurrentScale;
					float x = e.getRawX() - getWidth() / 2 + offset;
					// Converts screen pixels to page layout units before reporting the double-tap
					// position.
					float ratio = offset / mCurrentPage.getRect().width;

					if (mCurrentPage.isFirstPage())
						x -= getWidth() / 2;

					mOnPageDoubleClickedListener.onPageDoubleClicked(
							mCurrentPage, x / ratio, (e.getRawY()
									- getPaddingTop() - mY) / ratio);

					return true;
				}

				return false;
			}

		});

		setOnTouchListener(new TouchEventListener());
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			
			if (mBitmaps != null && getCurrentPageImage() != null && e1 != null) {
				return scroll(distanceX, distanceY, false);
			}
			
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			Animation currentAnim = getAnimation();
			if (currentAnim != null && !currentAnim.hasEnded())
				return false;
			
			clearAnimation();
			
			// Minimum fling speed of 256dp per second in pixels, rounded, e.g. 512 at density 2.
			int speedThreshold = (int) (256 * getContext().getResources().getDisplayMetrics().density + 0.5f);
			
			float destX = 0f;
			float destY = 0f;
			
			float absVX = Math.abs(velocityX);
			float absVY = Math.abs(velocityY);
			
			if (Math.max(absVX, absVY) < speedThreshold)
				return false;
			
			if (getCurrentPageImage() == null)
				return false;
			
			if (absVX > absVY){
				// Horizontal fling distances are chosen so mX lands exactly one width away (mX +
				// viewWidth scrolled off gives -viewWidth); destY also returns any vertical raw
				// offset.
				float viewWidth = getCurrentPageImage().getWidth() * 2 * mOriginalScale;
				if (velocityX < 0){
					
					if (mBitmaps[1] != null)
						viewWidth = getWidth();
					
					destX = mX + viewWidth;
					if (!mCurrentPage.isLastPages())
						destY = getAdjustmentY();
				} else {
					
					if (getCurrentPageImage() != null){
						viewWidth = getWidth();
					}
					
					destX = mX - viewWidth;
					if (!mCurrentPage.isFirstPage())
						destY = getAdjustmentY();
				}

				preloadSideImages(-destX, true);
			} else {
				// Vertical flings apply only when the scaled page is taller than the view, and
				// move by a third of the view height.
				int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
				if (getCurrentPageImage().getHeight()*mOriginalScale < viewHeight)
					return false;
				
				if (velocityY < 0){
					destY = viewHeight / 3 - mY;
				} else {
					destY = mY - viewHeight / 3;
				}
			}

			// Flings with less than one pixel to move are not animated.
			if ((int)destX != 0 || (int)destY != 0) {
				Animation anim = new ScrollAnimation(destX, destY);
				anim.setDuration(ADJUST_ANIMATION_DURATION);
				anim.setInterpolator(new DecelerateInterpolator());
				startAnimation(anim);

				return true;
			}

			return false;
		}
	}

	/**
	 * Splits a fixed total displacement across animation frames by feeding each frame's
	 * interpolation delta into scroll(); deltas sum to 1, so the full dx, dy is applied.
	 */
	protected class ScrollAnimation extends Animation {
		
		private float mdx;
		private float mdy;
		
		private float lastInterpolatedTime = 0;
		
		public ScrollAnimation(float dx, float dy) {
			mdx = dx;
			mdy = dy;
			
			// Touch is disabled while any scroll animation runs; animationEnded and setCurrentPage
			// reenable it.
			mProcessOnTouchEvents = false;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			
			float delta = interpolatedTime - lastInterpolatedTime;
			lastInterpolatedTime = interpolatedTime;
			
			scroll(mdx*delta, mdy*delta, true);
		}
	}

	private class TouchEventListener implements View.OnTouchListener {

		/**
		 * Counts pointer-down events so the pinch ends only when the last extra pointer lifts.
		 */
		private int pointsCount = 0;

		private float d;
		private PointF point;
		private float savedX;
		private float savedY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean result = false;
			if (mProcessOnTouchEvents && mBitmaps != null && getCurrentPageImage() != null) {

				WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				
				float dw = wm.getDefaultDisplay().getWidth();
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
					pointsCount++;

					if (mScaling)
						return false;

					if (!MyLibraryItem.getCurrent().hasZooms()) {
						if (mOnPageZoomInStartedListener != null)
							mOnPageZoomInStartedListener
									.onPageZoomInStarted(mCurrentPage);
						return false;
					}

					if (event.getPointerCount() >= 2) {

						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						d = (float) Math.sqrt(x * x + y * y);

						// Pinch starts only when the fingers are more than 32px apart; the
						// midpoint is stored relative to the left page's edge.
						if (d > 32) {

							if (mOnPageZoomInStartedListener != null)
								mOnPageZoomInStartedListener
										.onPageZoomInStarted(mCurrentPage);

							x = (event.getX(0) + event.getX(1)) / 2
									- (dw / 2 - getCurrentPageImage()
											.getWidth() * mCurrentScale);
							point = new PointF(x, (event.getY(0) + event
									.getY(1)) / 2);

							mScaling = true;

							savedX = mX;
							savedY = mY;

							return true;
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE
						&& mScaling && point != null) {

					if (event.getPointerCount() >= 2) {

						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						float newd = (float) Math.sqrt(x * x + y * y);

						if (newd > 32) {

							// New scale is proportional to the change in finger spread, e.g.
							// spread 100 to 150 at scale 0.5 gives 0.75.
							float newscale = mCurrentScale * newd / d;

							x = (event.getX(0) + event.getX(1)) / 2
									- (dw / 2 - getCurrentPageImage().getWidth()
											* newscale);
							PointF newpoint = new PointF(x,
									(event.getY(0) + event.getY(1)) / 2);
							// Zooming below the fit scale is ignored; otherwise the translation is
							// adjusted so the point under the fingers stays fixed.
							if (newscale >= mOriginalScale) {
								float posx = newpoint.x
										- (point.x - mX) * newscale
										/ mCurrentScale - mX;
								float posy = newpoint.y
										- (point.y - mY) * newscale
										/ mCurrentScale - mY;

								mCurrentScale = newscale;
								mX += posx;
								mY += posy;

								// mY is kept at or above zero offset from the top.
								if (mY > 0)
									mY = 0;

								point = newpoint;
								d = newd;

								invalidate();
							}
						}
					}

					return true;
				} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
						&& mScaling) {

					pointsCount--;
					if (pointsCount > 0)
						return false;

					mScaling = false;
					point = null;

					// A zoom more than 10% above the fit scale hands the target rectangle to the
					// zoom listener; the view itself is restored to its saved position and scale.
					if (mCurrentScale / mOriginalScale - 1 > 0.1 && mOnPageZoomInFinishedListener != null) {

						float x = getWidth() / 2;
						int pageWidth = mCurrentPage.getRect().width;
						int pageHeight = mCurrentPage.getRect().height;
						float ratio = mCurrentScale;
						if (getCurrentPageImage() != null)
							ratio = getCurrentPageImage().getWidth()*mCurrentScale / pageWidth;
						if (mCurrentPage.getNumber() % 2 == 0)
							x -= pageWidth * ratio;

						RectF dstRect = new RectF(mX + x, mY + getPaddingTop(),
								mX + x + pageWidth * ratio, mY + getPaddingTop()
										+ pageHeight * ratio);

						mX = savedX;
						mY = savedY;
						mCurrentScale = mOriginalScale;

						scroll(getAdjustmentX(), getAdjustmentY(), false);

						if (mOnPageZoomInFinishedListener != null)
							mOnPageZoomInFinishedListener
									.onPageZoomInFinished(mCurrentPage, dstRect);
						mProcessOnTouchEvents = false;
					} else {

						mX = savedX;
						mY = savedY;

						mCurrentScale = mOriginalScale;

						adjustPosition();

						if (mOnPageZoomInCanceledListener != null)
							mOnPageZoomInCanceledListener
									.onPageZoomInCanceled();
					}

					disableOnTouchEvents(128);

					return true;
				}

				result = mGestureDetector != null
						&& mGestureDetector.onTouchEvent(event);

				// On a plain finger lift that no gesture consumed, the view snaps to the nearest
				// position.
				if (!result && event.getAction() == MotionEvent.ACTION_UP) {
					result = adjustPosition();
				}
			}

			return result;
		}
	}

}
