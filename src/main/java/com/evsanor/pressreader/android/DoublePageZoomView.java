/*
 * Shows one page, or a two-page spread, that the user can zoom, pan and pinch. setCurrentPage
 * loads small preview bitmaps right away and creates a cell manager for each page, whose loaded
 * cells trigger a redraw. It also starts a worker thread that cuts a larger background image into
 * a 3x3 grid of tiles and posts them back to the thread that created the Handler. onDraw draws the
 * scaled previews while the scale is well below the page zoom scale or an animation is rescaling,
 * and otherwise draws tiles and cells with the previews filling any gaps. Touches and animations
 * change the unclamped mRawX/mRawY and mCurrentScale; updateX/updateY turn the raw values into the
 * drawn mX/mY. setCurrentPage must run before setOriginalPosition, setCurrentPosition or setScale,
 * because those read mCurrentPage.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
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
import com.evsanor.pressreader.android.core.PageCellsManager;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;

import java.util.List;

/**
 * Fields such as mCurrentPage, mProcessOnTouchEvents, mHightlightArticles and the click and zoom
 * listeners are not declared here, so they come from BaseZoomView.
 */
public class DoublePageZoomView extends BaseZoomView {
	
	/**
	 * Absolute upper bound for mCurrentScale (screen pixels per page unit) during a pinch; a pinch
	 * step that would reach it is ignored.
	 */
	private static final float MAX_AVAILABLE_ZOOM = 5f;
	/**
	 * The view closes when scale / mPreviewScale - 1 falls below this value, that is when the
	 * scale drops under 75% of the preview scale; with mPreviewScale 0.5 it closes below 0.375.
	 */
	private static final float ZOOM_CLOSE_THRESHOLD = -0.25f;
	/**
	 * onDraw uses the preview path when 1 - mCurrentScale / mZoomScale exceeds this value; with
	 * mZoomScale 2 the previews are used below a scale of 1.4 and tiles and cells from 1.4 up.
	 */
	private static final float ZOOM_TRANSITION_THRESHOLD = 0.3f;
	/**
	 * The background image is cut into this many rows and this many columns.
	 */
	private static final int ZOOM_BG_PARTS = 3;
	private static final int SCROLL_ANIMATION_DURATION = 150;
	private static final int ZOOM_ANIMATION_DURATION = 500;
	/**
	 * Half the width, in page units, of the shadow drawn over the seam between the two pages of a
	 * spread.
	 */
	private static final int PAGE_CENTRAL_BEND = 173;
	
	/**
	 * Drawn left offset in pixels; it equals mRawX inside the pan bounds and is pinned or
	 * rubber-banded at the edges by updateX.
	 */
	private float mX;
	private float mY;
	/**
	 * Unclamped offsets that drags, flings and snaps accumulate into; getAdjustmentX/Y measure how
	 * far these lie outside the bounds.
	 */
	private float mRawX;
	private float mRawY;
	/**
	 * Screen pixels per unit of the left page's rect; the right page of a spread gets its own
	 * factor derived from this one so that both pages have the same height.
	 */
	private float mCurrentScale = 0;
	/**
	 * Preview bitmap pixels per page unit, computed as preview width / page rect width.
	 */
	private float mPreviewScale = 0;
	/**
	 * The page's first zoom scale divided by 100 (150 gives 1.5). Tiles and cell bitmaps are drawn
	 * with mCurrentScale / mZoomScale, so at this scale they appear at their own pixel size.
	 */
	private float mZoomScale = 0;
	/**
	 * The rect the page occupied before zooming in; close() animates back to it.
	 */
	private RectF mOriginalPosition;
	/**
	 * True while a zoom animation runs; it forces the preview path and hides the article
	 * highlights.
	 */
	private boolean mRescaling;
	private Bitmap mPreviewFg, mPreviewBg;
	/**
	 * Background tiles indexed [row][column]; they are assigned only by the Runnable the worker
	 * posts, and are null until then.
	 */
	private Bitmap[][] mZoomBgParts;
	private PageCellsManager mPageCellsLeft;
	/**
	 * Size of one tile in background-image pixels.
	 */
	private int mZoomBgPartsWidth, mZoomBgPartsHeight;
	private Bitmap[][] mZoomBgRightParts;
	private int mZoomBgRightPartsWidth, mZoomBgRightPartsHeight;
	private Bitmap mPreviewFgRight, mPreviewBgRight;
	private PageCellsManager mPageCellsRight;
	private GestureDetector mGestureDetector;
	/**
	 * Worker that cuts the background tiles; recycleBitmaps interrupts it and waits for it to
	 * finish, while hide only interrupts it.
	 */
	private Thread mBgImageThread;
	/**
	 * Highlight overlays sized to each page rect, in page units; addHightlights fills them and
	 * onDraw scales them onto the page.
	 */
	private Bitmap mArticlesPictureLeft;
	private Bitmap mArticlesPictureRight;
	private Paint mPaint;
	/**
	 * This paint can effect perfomance during scale animation
	 */
	private boolean mCanUsePaintOnDraw = false;
	/**
	 * Shadow drawable placed across the spine of a spread at 180/255 alpha.
	 */
	private Drawable mSpreadShadow;
	/**
	 * Boolean.parseBoolean yields true only for the text "true" in any letter case; any other
	 * resource value turns the rubber-band overscroll off.
	 */
	private boolean mOverScroll;
	
	/**
	 * Both constructors do the same setup: a filtering Paint, the shadow drawable, the overscroll
	 * flag and the gesture detector with its touch listener.
	 */
	public DoublePageZoomView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mSpreadShadow = getResources().getDrawable(R.drawable.spread_shadow);
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		initGestures();
	}
	
	public DoublePageZoomView(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mSpreadShadow = getResources().getDrawable(R.drawable.spread_shadow);
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		initGestures();
	}
	
	/**
	 * In right-to-left mode every page except the first and last is swapped for its previous page,
	 * so the spread is anchored on that page and getNextPage supplies the right half.
	 */
	public void setCurrentPage(Page p) {
		if (!p.isFirstPage() && !p.isLastPage() && isRightToLeftOrientation())
			p = p.getPrevPage();
		mCurrentPage = p;
		// Stops any earlier tile worker and waits for it, then frees all bitmaps and cell managers
		// before new ones are loaded.
		recycleBitmaps();
		mZoomScale = (float)p.getZoomScales()[0] / (float) 100;
		
		// A Handler made with no arguments is bound to the calling thread's looper; the worker
		// hands its results over through it, so the tile fields are written only on that thread.
		final Handler handler = new Handler();
		mBgImageThread = new Thread() {
			public void run() {
				// Lowers the worker's priority so that cutting tiles competes less with drawing.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				Bitmap[][] zoomBgRightParts = null;
				int zoomBgRightPartsHeight = 0;
				int zoomBgRightPartsWidth = 0;
				// Loads the entry "p<page number>_bg.jpg" from the current item's zooms file; a
				// null result leaves the page without tiles.
				Bitmap bgBitmap = PageBitmapLoader.loadBitmap(MyLibraryItem.getCurrent()
						.getZoomsFile(), "p" + mCurrentPage.getNumber() + "_bg.jpg");
				Bitmap[][] zoomBgParts;
				int zoomBgPartsHeight;
				int zoomBgPartsWidth;
				if (bgBitmap!=null && !isInterrupted()) {
					zoomBgParts = new Bitmap[ZOOM_BG_PARTS][ZOOM_BG_PARTS];
					// Integer division: for a 1000-pixel-wide image each tile is 333 pixels wide,
					// and the last pixel column is not part of any tile.
					zoomBgPartsHeight = (int) (bgBitmap.getHeight() / ZOOM_BG_PARTS);
					zoomBgPartsWidth = (int) (bgBitmap.getWidth() / ZOOM_BG_PARTS);
					Rect rect = new Rect(0, 0, zoomBgPartsWidth, zoomBgPartsHeight);
					for (int i = 0; i < ZOOM_BG_PARTS; i ++) {
						for (int j = 0; j < ZOOM_BG_PARTS; j ++) {
							// When interrupted, the worker returns without posting anything, so
							// the view keeps its previous tile fields.
							if (isInterrupted()) return;
							// An OutOfMemoryError leaves that tile null; onDraw draws the matching
							// strip of the preview in its place.
							try {
								zoomBgParts[i][j] = Bitmap.createBitmap(bgBitmap, rect.left, rect.top, rect.width(), rect.height());
								rect.left += zoomBgPartsWidth;
								rect.right += zoomBgPartsWidth;
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
						// Moves back to the first column and down one row.
						rect.left = 0;
						rect.right = zoomBgPartsWidth;
						rect.top += zoomBgPartsHeight;
						rect.bottom += zoomBgPartsHeight;
					}
					// The full image is freed once the tiles have been cut from it.
					if (bgBitmap!=null)
						bgBitmap.recycle();
					bgBitmap = null;
				}
				else {
					zoomBgParts = null;
					zoomBgPartsHeight = 0;
					zoomBgPartsWidth = 0;
				}
				if (!isInterrupted()) {
					/**
					 * Create right page parts
					 */
					if (!mCurrentPage.isLastPage() && !mCurrentPage.isFirstPage()) {
						Page nextPage = mCurrentPage.getNextPage();
						if (nextPage!=null) {
							Bitmap bgBitmapRight = PageBitmapLoader.loadBitmap(MyLibraryItem.getCurrent()
									.getZoomsFile(), "p" + nextPage.getNumber() + "_bg.jpg");
							if (isInterrupted()) return;
							if (bgBitmapRight != null) {
								zoomBgRightParts = new Bitmap[ZOOM_BG_PARTS][ZOOM_BG_PARTS];
								// The same cutting as for the left page, applied to the next
								// page's background image.
								zoomBgRightPartsHeight = Math.round(bgBitmapRight.getHeight() / ZOOM_BG_PARTS);
								zoomBgRightPartsWidth = Math.round(bgBitmapRight.getWidth() / ZOOM_BG_PARTS);
								Rect rect = new Rect(0, 0, zoomBgRightPartsWidth, zoomBgRightPartsHeight);
								for (int i = 0; i < ZOOM_BG_PARTS; i ++) {
									for (int j = 0; j < ZOOM_BG_PARTS && !isInterrupted(); j ++) {
										try {
											zoomBgRightParts[i][j] = Bitmap.createBitmap(bgBitmapRight, rect.left, rect.top, rect.width(), rect.height());
											rect.left += zoomBgRightPartsWidth;
											rect.right += zoomBgRightPartsWidth;
										} catch (OutOfMemoryError e) {
											e.printStackTrace();
										}
									}
									rect.left = 0;
									rect.right = zoomBgRightPartsWidth;
									rect.top += zoomBgRightPartsHeight;
									rect.bottom += zoomBgRightPartsHeight;
								}
								if (bgBitmapRight!=null)
									bgBitmapRight.recycle();
								bgBitmapRight = null;
							}
						}
					}
					
					// The results are copied into final locals so the posted Runnable can capture
					// them.
					final Bitmap[][] fzoomBgRightParts = zoomBgRightParts; 
					final int fzoomBgRightPartsHeight = zoomBgRightPartsHeight;
					final int fzoomBgRightPartsWidth = zoomBgRightPartsWidth;
					// Assignment is deferred to the Handler's thread, and invalidate then redraws
					// with the tiles.
					if (!isInterrupted())
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								/**
								 * Assign loaded bitmaps
								 */
								mZoomBgParts = zoomBgParts;
								mZoomBgPartsHeight = zoomBgPartsHeight;
								mZoomBgPartsWidth = zoomBgPartsWidth;
								mZoomBgRightParts = fzoomBgRightParts;
								mZoomBgRightPartsHeight = fzoomBgRightPartsHeight;
								mZoomBgRightPartsWidth = fzoomBgRightPartsWidth;
								invalidate();
							}
						});
				}
			}
		};
		mBgImageThread.start();
		
		// Preview bitmaps load synchronously on the calling thread: index 0 is the background and
		// index 1 the foreground.
		Bitmap[] zoomBitmaps = PageBitmapLoader.loadPurgeableBitmaps(MyLibraryItem.getCurrent().getPagesFile(), mCurrentPage);
		if (zoomBitmaps!=null) {
			mPreviewBg = zoomBitmaps[0];
			mPreviewFg = zoomBitmaps[1];
			// A 500-pixel-wide preview of a page 1000 units wide gives 0.5. When no preview loads,
			// mPreviewScale keeps its earlier value.
			mPreviewScale = (float)mPreviewBg.getWidth() / (float)p.getRect().width;
		}
		// Each cell manager calls back when a cell bitmap arrives, and the callback only requests
		// a redraw.
		mPageCellsLeft = new PageCellsManager(p);
		mPageCellsLeft.setOnBitmapLoadedListener(new PageCellsManager.OnBitmapLoadedListener() {
			public void onBitmapLoaded() {
				invalidate();
			}
		});

		/**
		 * If spread then create PageCellsManager and preview bitmaps for the right page
		 */
		if (!mCurrentPage.isLastPage() && !mCurrentPage.isFirstPage()) {
			// The right page gets its own previews and cell manager only when the current page is
			// part of a spread.
			Bitmap[] zoomBitmapsRight = PageBitmapLoader.loadPurgeableBitmaps(MyLibraryItem.getCurrent().getPagesFile(), 
					mCurrentPage.getNextPage());
			if (zoomBitmapsRight!=null) {
				mPreviewBgRight = zoomBitmapsRight[0];
				mPreviewFgRight = zoomBitmapsRight[1];
			}
			mPageCellsRight = new PageCellsManager(mCurrentPage.getNextPage());
			mPageCellsRight.setOnBitmapLoadedListener(new PageCellsManager.OnBitmapLoadedListener() {
				public void onBitmapLoaded() {
					invalidate();
				}
			});
		}
		// Builds the highlight overlays for the new page.
		addHightlights(p);
	}
	
	/**
	 * Frees the old overlays and, when highlighting is on, draws every article title rect as a
	 * rounded translucent box into a bitmap sized to the page rect. When highlighting is off, both
	 * overlays stay null.
	 */
	protected void addHightlights(final Page p) {
		if (mArticlesPictureLeft!=null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight!=null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}
		if (mHightlightArticles) {
			if (p.getArticles()!=null && p.getArticles().size() > 0) {
				try {
					// ARGB_8888 at the page rect's size can fail for large pages; an
					// OutOfMemoryError leaves the overlay null and nothing is highlighted.
					mArticlesPictureLeft = Bitmap.createBitmap(p.getRect().width, p.getRect().height, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (mArticlesPictureLeft != null) {
					Paint mPaint = new Paint();
					// A single semi-transparent fill colour is used for every title box; its alpha
					// byte is 0x80.
					mPaint.setColor(0x805C80BD);
					Canvas canvas = new Canvas(mArticlesPictureLeft);
					for (Article a : p.getArticles()) {
						TextBlock tb = a.getTitle();
						if (tb!=null) {
							List<LayoutRect> rects = tb.getRects();
							if (rects != null && rects.size() > 0) {
								for (LayoutRect r : rects) {
									RectF rect = new RectF(r.getRect());
									// Title rects are already in page units, so they are drawn
									// without any scaling.
									canvas.drawRoundRect(rect, 3, 3, mPaint);
								}
							}
						}
					}
				}
			}
			// The right-page overlay is built only for a spread that has a next page with
			// articles.
			if (!p.isLastPage() && !p.isFirstPage()) {
				Page rightPage = p.getNextPage();
				if (rightPage!=null && rightPage.getArticles()!=null && rightPage.getArticles().size() > 0) {
					try {
						mArticlesPictureRight = Bitmap.createBitmap(rightPage.getRect().width, rightPage.getRect().height, Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					if (mArticlesPictureRight != null) {
						Paint mPaint = new Paint();
						mPaint.setColor(0x805C80BD);
						Canvas canvas = new Canvas(mArticlesPictureRight);
						for (Article a : rightPage.getArticles()) {
							TextBlock tb = a.getTitle();
							if (tb!=null) {
								List<LayoutRect> rects = tb.getRects();
								if (rects != null && rects.size() > 0) {
									for (LayoutRect r : rects) {
										RectF rect = new RectF(r.getRect());
										canvas.drawRoundRect(rect, 3, 3, mPaint);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Records the thumbnail rect that close() animates back to and starts the view there; the
	 * scale is rect width / page width, so a 300-pixel rect for a page 1000 units wide gives 0.3.
	 */
	public void setOriginalPosition(RectF rect) {
		mOriginalPosition = rect;
		mX = rect.left;
		mRawX = mX;
		mY = rect.top;
		mRawY = mY;
		mCurrentScale = rect.width() / (float) mCurrentPage.getRect().width;
	}
	
	/**
	 * Jumps to the given rect. With mPreviewScale 0.5, a rect giving a scale of 0.35 yields 0.7 -
	 * 1 = -0.3, which is below -0.25, so the view closes; otherwise the position is snapped into
	 * bounds.
	 */
	public void setCurrentPosition(RectF rect) {
		mX = rect.left;
		mRawX = mX;
		mY = rect.top;
		mRawY = mY;
		mCurrentScale = rect.width() / (float) mCurrentPage.getRect().width;
		if ((mCurrentScale / mPreviewScale) - 1 < ZOOM_CLOSE_THRESHOLD) {
			close();
		}
		else
			adjustPosition();
	}
	
	/**
	 * Animates to scale so that the page point (fx, fy), in page units, lands at the view centre.
	 * Touch input is off until the animation ends.
	 */
	public void setScale(float scale, float fx, float fy) {
		mProcessOnTouchEvents = false;
		if (mCurrentScale != scale) {
			mRescaling = true;
			clearAnimation();
			int w = getWidth();
			int h = getHeight();
			// Before layout the view is 0 wide, so the display size stands in.
			if (w == 0) {
				Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				w = d.getWidth();
				h = d.getHeight();
			}
			// Offset that centres fx: with w 1080, fx 400 and scale 2, the offset is 540 - 800 =
			// -260. It is kept at or below 0 so that no gap appears at the left.
			float _x = (float) (w / 2f - fx * scale);
			if (_x > 0) 
				_x = 0; 
			else if (_x < (w - (float) getPageViewWidth()*2 * scale))
				_x = w - (float) getPageViewWidth() * scale;
			// The same calculation for the vertical offset, kept at or below 0.
			float _y = (float) (h / 2f - fy * scale);
			if (_y > 0) 
				_y = 0; 
			else if (_y < (float) h - (float) mCurrentPage.getRect().height * scale)
				_y = h - (float) mCurrentPage.getRect().height * scale;
			// Requests cells for the target viewport before the animation starts, so they can load
			// while it runs.
			updateCells(_x, _y, scale);
	    	// The animation receives the total change from the current state to the target and
	    	// adds it up frame by frame.
	    	Animation a = new ZoomAnimation(_x - mX, _y - mY, scale - mCurrentScale);
	    	a.setDuration(ZOOM_ANIMATION_DURATION);
	    	a.setInterpolator(new DecelerateInterpolator());
	    	a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setBackgroundColor(Color.TRANSPARENT);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Once settled, touches are accepted again and bitmaps are drawn with the
					// filtering paint.
					mRescaling = false;
					mProcessOnTouchEvents = true;
					mCanUsePaintOnDraw = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
	    	startAnimation(a);
		}
	}
	
	/**
	 * Width of everything shown, in left-page units. A single page gives its own width. For a
	 * spread the right page is scaled to the left page's height: a left page of 1000x1400 and a
	 * right page of 980x1372 give 1400/1372 ≈ 1.02, so 1000 + 1000 = 2000.
	 */
	private int getPageViewWidth() {
		int result = 0;
		if (mCurrentPage.isLastPage() || mCurrentPage.isFirstPage() || mCurrentPage.getNextPage() == null) {
			result = mCurrentPage.getRect().width;
		}
		else {
			float rightScale = (float) mCurrentPage.getRect().height / 
					(float) mCurrentPage.getNextPage().getRect().height;
			result = mCurrentPage.getRect().width + 
				Math.round(mCurrentPage.getNextPage().getRect().width * rightScale);
		}
		return result;
	}
	
	/**
	 * There are two paths. The preview path scales the small previews; the tiled path draws the
	 * background tiles, then the cells over them, with the previews filling in wherever a tile or
	 * cell is missing. Highlights are drawn last on both paths.
	 */
	protected void onDraw(Canvas canvas) {
		if (mCurrentPage!=null) {
			Page rightPage = mCurrentPage.getNextPage();
			// With mZoomScale 2 and mCurrentScale 1.2, 1 - 0.6 = 0.4, which exceeds 0.3, so the
			// previews are drawn.
			if (1 - (mCurrentScale / mZoomScale) > ZOOM_TRANSITION_THRESHOLD || mRescaling) {
				if (mPreviewBg != null) {
					// The left page's drawn width in pixels, which is also where the right page
					// begins.
					int mxRightPreview = Math.round(mPreviewBg.getWidth()*(mCurrentScale / mPreviewScale));
					if (mPreviewBg!=null || mPreviewFg!=null) {
						Paint paint;
						// A null paint draws without bitmap filtering; the filtering paint is used
						// only once motion has settled.
						if (mCanUsePaintOnDraw)
							paint = mPaint;
						else
							paint = null;
						// Scales preview pixels to screen pixels, then moves the result to the pan
						// offset below the top padding.
						Matrix m = new Matrix();
						float scale = mCurrentScale / mPreviewScale;
						m.postScale(scale, scale);
						m.postTranslate(mX, mY + getPaddingTop());
						if (mPreviewBg != null)
							canvas.drawBitmap(mPreviewBg, m, paint);
						if (mPreviewFg != null)
							canvas.drawBitmap(mPreviewFg, m, paint);
						//Draw right page
						if (mPreviewBgRight!=null || mPreviewFgRight!=null) {
							// The right preview is scaled so its height equals the left preview's
							// drawn height. When neither right preview exists, the method returns
							// at this point, so a single page gets no shadow and no highlights on
							// this path.
							float s = mPreviewBg.getHeight() * scale / mPreviewBgRight.getHeight();
							Matrix m2 = new Matrix();
							m2.postScale(s, s);
							m2.postTranslate(mX + mxRightPreview, mY + getPaddingTop());
							if (mPreviewBgRight != null)
								canvas.drawBitmap(mPreviewBgRight, m2, paint);
							if (mPreviewFgRight != null)
								canvas.drawBitmap(mPreviewFgRight, m2, paint);
						}
						else
							return;
						// The shadow is centred on the seam, with a half-width of
						// PAGE_CENTRAL_BEND times the scale but never less than PAGE_CENTRAL_BEND
						// pixels, and reaches from the page top to the view bottom.
						mSpreadShadow.setBounds((int)(mX + mxRightPreview - (PAGE_CENTRAL_BEND * Math.max(1, mCurrentScale))),
								getPaddingTop() + Math.round(mY),
								(int)(mX + mxRightPreview + (PAGE_CENTRAL_BEND * Math.max(1, mCurrentScale))),
								getHeight());
						mSpreadShadow.setAlpha(180);
						mSpreadShadow.draw(canvas);
					}
				}
				else
					return;
			}
			else {
				// Tiled path, used when the scale is close to or above mZoomScale.
				Paint paint;
				if (mCanUsePaintOnDraw)
					paint = mPaint;
				else
					paint = null;
				float bgpartscale;
				// The left page's drawn width in pixels: the right page is drawn this far to the
				// right of mX.
				int mxRight = (int) (mCurrentPage.getRect().width * mCurrentScale);
				//Draw left page
				if (mZoomBgParts == null && mPreviewBg!=null) {
					// Until the worker posts its tiles, the scaled preview background stands in
					// for the whole left page.
					Matrix m = new Matrix();
					bgpartscale = mCurrentScale / mPreviewScale;
					m.postScale(bgpartscale, bgpartscale);
					m.postTranslate(mX, mY + getPaddingTop());
					canvas.drawBitmap(mPreviewBg, m, paint);
				}
				if (mZoomBgParts != null) {
					/**
					 * If zoom background parts loaded
					 */
					Matrix m = new Matrix();
					// Tiles are at mZoomScale resolution. The matrix moves right by one tile width
					// after each tile, and after each row moves back three widths and down one
					// height.
					float scale = mCurrentScale / mZoomScale;
					m.postScale(scale, scale);
					m.postTranslate(mX, mY + getPaddingTop());
					for (int i = 0; i < ZOOM_BG_PARTS; i ++) {
						for (int j = 0; j < ZOOM_BG_PARTS; j ++) {
							// A missing tile is replaced by a full-width strip of the preview. The
							// tile height is converted to preview pixels with mPreviewScale /
							// mZoomScale: a tile height of 600 with 0.5 / 1.5 gives 200, so row 1
							// uses preview rows 200 to 400. The destination is clipped to the page
							// bounds.
							if (mZoomBgParts[i][j] == null) {
								/**
								 * Part not loaded draw shrinked bg
								 */
								Rect src = new Rect();
								src.left = 0;
								src.right = mPreviewBg.getWidth();
								src.top = Math.round(mZoomBgPartsHeight * i * mPreviewScale / mZoomScale);
								src.bottom = src.top + Math.round(mZoomBgPartsHeight * mPreviewScale / mZoomScale); 
								RectF dst = new RectF();
								dst.left = mX;
								dst.right = mX + mPreviewBg.getWidth() * ((float)mCurrentScale / (float)mPreviewScale);
								if (dst.right > mX + mCurrentPage.getRect().width*mCurrentScale)
									dst.right = mX + mCurrentPage.getRect().width*mCurrentScale;
								dst.top = mY + getPaddingTop() + mZoomBgPartsHeight * i*scale;
								dst.bottom = mY + getPaddingTop() + mZoomBgPartsHeight * (i+1)*scale;
								if (dst.bottom > mY + getPaddingTop() + mCurrentPage.getRect().height*mCurrentScale)
									dst.bottom = mY + getPaddingTop() + mCurrentPage.getRect().height*mCurrentScale;
								canvas.drawBitmap(mPreviewBg, src, dst, null);
							}
							else
								canvas.drawBitmap(mZoomBgParts[i][j], m, paint);
							m.postTranslate((float)mZoomBgPartsWidth * scale, 0);
						}
						m.postTranslate(-(float)mZoomBgPartsWidth * ZOOM_BG_PARTS * scale,
								(float)mZoomBgPartsHeight * scale);
					}
				}
				//Draw the page
				if (mPageCellsLeft == null)
					return;
				// The left page's cells are drawn only while its right edge is still to the right
				// of the view's left edge; if there is no cell manager, the method has already
				// returned before drawing the right page or the highlights.
				if (mCurrentPage.getRect().width * mCurrentScale > -mX) {
					// The viewport in scaled pixels measured from the page origin; the cell
					// manager picks the cells that overlap it at this scale.
					RectF visibleRect = new RectF(
							-mX,
							-mY, 
							getWidth() - mX,
							getHeight() - mY);
					for (PageCellsManager.PageCell cell : mPageCellsLeft.getVisiblePageCells(visibleRect, mCurrentScale)) {
						Bitmap bm;
						if ((bm = cell.getBitmap()) != null) {
							Matrix m = new Matrix();
							// Cell rects are in page units and are placed with mCurrentScale; the
							// cell bitmap itself is drawn at mCurrentScale / mZoomScale.
							float scale = mCurrentScale / mZoomScale;
							m.postScale(scale, scale);
							m.postTranslate (
									mX + cell.getRect().left * mCurrentScale, 
									mY + getPaddingTop() + cell.getRect().top * mCurrentScale);
							canvas.drawBitmap(bm, m, paint);
						}
						else if (mPreviewFg!=null) {
							// A cell without a bitmap is filled from the same region of the
							// foreground preview, mapped into preview pixels with mPreviewScale
							// and clipped to the page bounds.
							Rect src = new Rect();
							src.left = (int)(cell.getRect().left * mPreviewScale);
							src.right = (int)(cell.getRect().right * mPreviewScale);
							src.top = (int)(cell.getRect().top * mPreviewScale);
							src.bottom = (int)(cell.getRect().bottom * mPreviewScale);
							RectF dst = new RectF();
							dst.left = mX + cell.getRect().left * mCurrentScale;
							dst.right = mX + cell.getRect().right * mCurrentScale;
							if (dst.right > mX + mCurrentPage.getRect().width*mCurrentScale)
								dst.right = mX + mCurrentPage.getRect().width*mCurrentScale;
							dst.top = mY + getPaddingTop() + cell.getRect().top * mCurrentScale;
							dst.bottom = mY + getPaddingTop() + cell.getRect().bottom * mCurrentScale;
							if (dst.bottom > mY + getPaddingTop() + mCurrentPage.getRect().height*mCurrentScale)
								dst.bottom = mY + getPaddingTop() + mCurrentPage.getRect().height*mCurrentScale;
							canvas.drawBitmap(mPreviewFg, src, dst, null);
						}
					}
				}
				//Right page of a spread
				if (!mCurrentPage.isFirstPage() && !mCurrentPage.isLastPage()) {
					// Without a right preview the method returns here, so the right page, the
					// shadow and the highlights are skipped.
					if (mPreviewBgRight == null)
						return;
					//Draw right page
					if (mZoomBgRightParts == null && mPreviewBgRight!=null) {
						Matrix m = new Matrix();
						// Starts from the left preview's scale and multiplies by the ratio of
						// preview heights, so the right page matches the left page's height.
						bgpartscale = (mCurrentScale / mPreviewScale) * mPreviewBg.getHeight() / mPreviewBgRight.getHeight();
						m.postScale(bgpartscale, bgpartscale);
						m.postTranslate(mX + mxRight, mY + getPaddingTop());
						canvas.drawBitmap(mPreviewBgRight, m, paint);
					}
					if (mZoomBgRightParts != null) {
						/**
						 * If zoom background parts loaded
						 */
						float scale = (mCurrentScale / mZoomScale) * mPreviewBg.getHeight() / mPreviewBgRight.getHeight();
						// For the right page the matrix is rebuilt for each row and moves right by
						// one tile width after each column.
						for (int i = 0; i < ZOOM_BG_PARTS; i ++) {
							Matrix m = new Matrix();
							m.postScale(scale, scale);
							m.postTranslate(mX + mxRight, mY + getPaddingTop() + mZoomBgRightPartsHeight * scale * i);
							for (int j = 0; j < ZOOM_BG_PARTS; j ++) {
								if (mZoomBgRightParts[i][j] == null) {
									/**
									 * Part not loaded draw shrinked bg
									 */
									Rect src = new Rect();
									src.left = 0;
									src.right = mPreviewBgRight.getWidth();
									// Preview strip fallback for a missing right tile, computed
									// the same way as for the left page.
									src.top = Math.round(mZoomBgRightPartsHeight * i * mPreviewScale / mZoomScale);
									src.bottom = src.top + Math.round(mZoomBgRightPartsHeight * mPreviewScale / mZoomScale); 
									RectF dst = new RectF();
									dst.left = mX + mxRight;
									dst.right = mX + mxRight + mPreviewBgRight.getWidth() * ((float)mCurrentScale / (float)mPreviewScale);
									if (dst.right > mX + rightPage.getRect().width*mCurrentScale)
										dst.right = mX + mxRight + rightPage.getRect().width*mCurrentScale;
									dst.top = mY + getPaddingTop() + mZoomBgRightPartsHeight * i * scale;
									dst.bottom = mY + getPaddingTop() + mZoomBgRightPartsHeight * (i+1) * scale;
									if (dst.bottom > mY + getPaddingTop() + rightPage.getRect().height*mCurrentScale)
										dst.bottom = mY + getPaddingTop() + rightPage.getRect().height*mCurrentScale;
									canvas.drawBitmap(mPreviewBgRight, src, dst, null);
								}
								else
									canvas.drawBitmap(mZoomBgRightParts[i][j], m, paint);
								m.postTranslate(mZoomBgRightPartsWidth * scale, 0);
							}
						}
					}
					if (mPageCellsRight == null)
						return;
					// The right page is drawn only once its left edge, at mX + mxRight, is left of
					// the view's right edge.
					if (mxRight + mX - getWidth() < 0){
						// With w 1080, mxRight 1500 and mX -1000, this gives 1080 - 500 = 580; 580
						// is not above 1500, so the rect below starts at 0 and ends at 1660.
						float leftborderOfNextPage = -1 * (mxRight + mX - getWidth());
						RectF visibleRect = new RectF(
								(leftborderOfNextPage > mxRight)?(leftborderOfNextPage - mxRight):0, 
								-mY, 
								getWidth() + leftborderOfNextPage,
								getHeight() - mY);
						// Scale of the right page, set so its height matches the left page's: the
						// left scale times left height / right height.
						float currentScale = mCurrentScale * ((float)mCurrentPage.getRect().height / 
								(float)rightPage.getRect().height);
						// Logs the page, background and foreground height ratios each time the
						// right page's cells are drawn.
						Log.d("------", String.format("%s %s %s", 
								(float)mCurrentPage.getRect().height / 
								(float)rightPage.getRect().height,
								(mPreviewBg!=null && mPreviewBgRight!=null)?
										((float)mPreviewBg.getHeight() / (float)mPreviewBgRight.getHeight()):0,
								(mPreviewFg!=null && mPreviewFgRight!=null)?
										((float)mPreviewFg.getHeight() / (float)mPreviewFgRight.getHeight()):0));
						// Preview pixels per right-page unit: the left preview scale divided by
						// the preview height ratio, or divided by the page height ratio when a
						// preview is missing.
						float mPreviewScaleRight;
						if (mPreviewBg != null && mPreviewBgRight != null)
							mPreviewScaleRight = mPreviewScale / ((float)mPreviewBg.getHeight() / (float)mPreviewBgRight.getHeight());
						else
							mPreviewScaleRight = mPreviewScale / ((float)mCurrentPage.getRect().height / (float)rightPage.getRect().height);
						for (PageCellsManager.PageCell cell : mPageCellsRight.getVisiblePageCells(visibleRect, currentScale)) {
							RectF rect = new RectF();
							rect.left = mX + mxRight + cell.getRect().left * currentScale;
							rect.right = mX + mxRight + cell.getRect().right * currentScale;
							
							rect.top = mY + getPaddingTop() + cell.getRect().top * currentScale;
							rect.bottom = mY + getPaddingTop() + cell.getRect().bottom * currentScale;
							// Edges are rounded to whole pixels; unlike on the left, the cell
							// bitmap is stretched into this rect rather than placed with a matrix.
							rect.left = (float) Math.round(rect.left);
							rect.top = (float) Math.round(rect.top);
							rect.right = (float) Math.round(rect.right);
							rect.bottom = (float) Math.round(rect.bottom);

							Bitmap bm;
							if ((bm = cell.getBitmap())!=null) {
								canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), rect, paint);
							}
							else if (mPreviewFgRight!=null) {
								Rect src = new Rect();
								src.left = (int)(cell.getRect().left * mPreviewScaleRight);
								src.right = (int)(cell.getRect().right * mPreviewScaleRight);
								src.top = (int)(cell.getRect().top * mPreviewScaleRight);
								src.bottom = (int)(cell.getRect().bottom * mPreviewScaleRight);
								canvas.drawBitmap(mPreviewFgRight, src, rect, null);
							}
						}
					}
					// On this path the shadow's half-width is PAGE_CENTRAL_BEND times the scale,
					// with no minimum, and its bottom is set to the view height minus the bottom
					// padding minus mY.
					mSpreadShadow.setBounds((int)(mX + mxRight - (PAGE_CENTRAL_BEND * mCurrentScale)),
							getPaddingTop() + Math.round(mY),
							(int)(mX + mxRight + (PAGE_CENTRAL_BEND * mCurrentScale)),
							getHeight() - getPaddingBottom() - Math.round(mY));
					mSpreadShadow.setAlpha(180);
					mSpreadShadow.draw(canvas);
				}
			}
			/**
			 * Draw article hightlights
			 */
			if (!mRescaling && mCanUsePaintOnDraw) {
				// Highlights appear only when no zoom animation is running and motion has settled,
				// since both flags are cleared while the view moves.
				float startX;
				float startY;
				if (mArticlesPictureLeft!=null) {
					// The overlay is placed at the page rect's own origin, scaled, and is
					// stretched to the page's drawn size.
					startX = mX + mCurrentPage.getRect().x * mCurrentScale;
					startY = mY + mCurrentPage.getRect().y * mCurrentScale;
					canvas.drawBitmap(mArticlesPictureLeft, 
							new Rect(0, 0, mArticlesPictureLeft.getWidth(), mArticlesPictureLeft.getHeight()),
							new RectF(
									startX,
									getPaddingTop() + startY,
									startX + mCurrentPage.getRect().width * mCurrentScale, 
									getPaddingTop() + startY + mCurrentPage.getRect().height * mCurrentScale),
							null);
				}
				if (mArticlesPictureRight!=null) {
					// The right overlay is placed after the left page's drawn width, and its size
					// and horizontal offset use the right page's height-matched scale.
					float currentScale = mCurrentScale * ((float)mCurrentPage.getRect().height / 
							(float)rightPage.getRect().height);
					startX = mX + mCurrentPage.getRect().width * mCurrentScale + rightPage.getRect().x * currentScale; 
					startY = mY + rightPage.getRect().y * mCurrentScale;
					canvas.drawBitmap(mArticlesPictureRight, 
							new Rect(0, 0, mArticlesPictureRight.getWidth(), mArticlesPictureRight.getHeight()),
							new RectF(
									startX,
									getPaddingTop() + startY,
									startX + rightPage.getRect().width * currentScale, 
									getPaddingTop() + startY + rightPage.getRect().height * currentScale),
							null);
				}
			}
		}
	}
	
	/**
	 * Shows the view at once, but touches are ignored and the gesture detector is rebuilt only 128
	 * ms later.
	 */
	public void show() {
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mProcessOnTouchEvents = true;
				initGestures();
			}
		}, 128);
		setVisibility(View.VISIBLE);
	}
	/**
	 * Stops input, animations and the tile worker, and drops the page and the overlays; the
	 * previews, tiles and cell managers stay allocated until recycle().
	 */
	public void hide() {
		mProcessOnTouchEvents = false;
		clearAnimation();
		setOnTouchListener(null);
		mGestureDetector = null;
		if (mBgImageThread!=null && mBgImageThread.isAlive())
			mBgImageThread.interrupt();
		mCurrentPage = null;
		if (mArticlesPictureLeft!=null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight!=null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}
		mCanUsePaintOnDraw = false;
		setVisibility(View.INVISIBLE);
	}
	
	public void recycle() {
		recycleBitmaps();
	}
	
	/**
	 * The worker checks for interruption between steps, and join blocks the caller until it
	 * returns, so no worker is still running when the bitmaps are freed.
	 */
	private void recycleBitmaps() {
		if (mBgImageThread!=null && mBgImageThread.isAlive()) {
			mBgImageThread.interrupt();
			try {
				mBgImageThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mPreviewBg != null) {
			mPreviewBg.recycle();
			mPreviewBg = null;
		}
		if (mPreviewFg != null) {
			mPreviewFg.recycle();
			mPreviewFg = null;
		}
		if (mZoomBgParts != null) {
			for (Bitmap[] b : mZoomBgParts)
				for (Bitmap z : b)
					if (z != null)
						z.recycle();
			mZoomBgParts = null;
		}
		if (mPreviewBgRight != null) {
			mPreviewBgRight.recycle();
			mPreviewBgRight = null;
		}
		if (mPreviewFgRight != null) {
			mPreviewFgRight.recycle();
			mPreviewFgRight = null;
		}
		if (mZoomBgRightParts != null) {
			for (Bitmap[] b : mZoomBgRightParts)
				for (Bitmap z : b)
					if (z != null)
						z.recycle();
			mZoomBgRightParts = null;
		}
		recyclePageCells();
		if (mArticlesPictureLeft!=null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight!=null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}
		
	}
	
	/**
	 * Frees the cell bitmaps of both pages and drops the managers, which makes onDraw stop at the
	 * cell stage.
	 */
	private void recyclePageCells() {
		if (mPageCellsLeft!=null) {
			mPageCellsLeft.recycle();
			mPageCellsLeft = null;
		}
		if (mPageCellsRight!=null) {
			mPageCellsRight.recycle();
			mPageCellsRight = null;
		}
	}
	
	/**
	 * Refreshes the cells for the current position and scale.
	 */
	private void updateCells() {
		updateCells(mX, mY, mCurrentScale);
	}
	
	/**
	 * Asks each cell manager to load the cells that overlap the viewport given by offset (x, y) at
	 * this scale; the right manager is used only when the left one exists.
	 */
	private void updateCells(float x, float y, float scale) {
		if (mPageCellsLeft != null) {
			mPageCellsLeft.updateBitmaps(new RectF(-x, -y, getWidth() - x, getHeight() - y), scale);
			if (mPageCellsRight != null) {
				// mxRight comes from the preview width when a preview exists, and from the page
				// rect width otherwise.
				int mxRight;
				if (mPreviewBg == null)
					mxRight = Math.round(mCurrentPage.getRect().width*mCurrentScale);
				else
					mxRight = Math.round(mPreviewBg.getWidth()*mCurrentScale);
				// Distance from the view's right edge back to the right page's left edge, using
				// the same formula as onDraw.
				float leftborderOfNextPage = -1 * (mxRight - (-x + getWidth()));
				mPageCellsRight.updateBitmaps(new RectF((leftborderOfNextPage > mxRight)?(leftborderOfNextPage - mxRight):0, 
						-y, 
						getWidth() + leftborderOfNextPage,
						getHeight() - y), scale);
			}
		}
	}
	
	/**
	 * Returns true only when a snap-back animation was started. The (int) casts treat offsets
	 * under one pixel as zero, so an offset of 0.8 causes no animation.
	 */
	private boolean adjustPosition() {
		boolean result;
		float dx = getAdjustmentX();
		float dy = getAdjustmentY();
		if ((int)dx == 0 && (int)dy == 0) {
			// Already in bounds: this enables filtered drawing and redraws, which also lets the
			// highlights show.
			mCanUsePaintOnDraw = true;
			invalidate();
			result = false;
		}
		else {
			clearAnimation();
			Animation scroll = new ScrollAnimation(dx, dy);
			scroll.setDuration(SCROLL_ANIMATION_DURATION);
			scroll.setInterpolator(new DecelerateInterpolator());
			scroll.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mCanUsePaintOnDraw = true;
				}
			});
			startAnimation(scroll);
			result = true;
		}
		return result;
	}
	
	/**
	 * How far mRawX lies outside [w - content width, 0]. With w 1080 and content 2000 × 0.8 =
	 * 1600, the lower bound is -520, so a mRawX of -700 needs +180.
	 */
	private float getAdjustmentX() {
		float adjustment = 0f;
		int w = getWidth();
		if (mRawX > 0) {
			adjustment = -mRawX;
		}
		else if (mRawX < w - (float) getPageViewWidth() * mCurrentScale) {
			adjustment = w - (float) getPageViewWidth() * mCurrentScale - mRawX;
		}
		return adjustment;
	}
	
	/**
	 * Vertical counterpart of getAdjustmentX, using the view height minus the top padding.
	 */
	private float getAdjustmentY() {
		float adjustment = 0;
		int h = getHeight() - getPaddingTop();
		if (mRawY > 0) {
			adjustment = -mRawY;
		}
		else if (mRawY < h - (float) mCurrentPage.getRect().height * mCurrentScale) {
			adjustment = h - (float) mCurrentPage.getRect().height * mCurrentScale - mRawY;
		}
		return adjustment;
	}
	
	/**
	 * Adds the delta to the raw offsets and recomputes the drawn offsets. An axis whose content
	 * fits inside the view does not move.
	 */
	private void scroll(float dx, float dy) {
		int w = getWidth();
		int h = getHeight();
		float bmw = getPageViewWidth()* mCurrentScale;
		float bmh = mCurrentPage.getRect().height * mCurrentScale;
		
		if (bmw <= w) {
			dx = 0;
		}
	    if (bmh <= h) {
	    	dy = 0;
	    }
	    mRawX += dx;
	    mRawY += dy;
	    updateX();
	    updateY();
	    // New cells are requested only on the tiled path, using the same threshold as onDraw.
	    if (1 - (mCurrentScale / mZoomScale) <= ZOOM_TRANSITION_THRESHOLD) {
	    	updateCells();
	    }
		invalidate();
	}
	
	/**
	 * Inside the bounds mX follows mRawX. Past an edge, mX is pinned to that edge and, with
	 * overscroll on, moved by a damped amount that never reaches a third of the width.
	 */
	private void updateX() {
		int w = getWidth();
		if (mRawX > 0) {
			mX = 0;
			if (mOverScroll)
			    mX += getValueByRawValue(mRawX, w, w / 3);
		}
	    else if (mRawX < w - (float)getPageViewWidth() * mCurrentScale) {
	    	mX = w - (float)getPageViewWidth() * mCurrentScale;
	    	if (mOverScroll)
	    		mX -= getValueByRawValue(w - (float)getPageViewWidth() * mCurrentScale - mRawX, w, w / 3);
	    }
	    else
	    	mX = mRawX;
	}
	
	/**
	 * Vertical counterpart of updateX, using the view height minus the top padding.
	 */
	private void updateY() {
		int h = getHeight() - getPaddingTop();
		if (mRawY > 0) {
			mY = 0;
			if (mOverScroll)
			    mY += getValueByRawValue(mRawY, h, h / 3);
		}
	    else if (mRawY < h - (float)mCurrentPage.getRect().height * mCurrentScale) {
	    	mY = h - (float)mCurrentPage.getRect().height * mCurrentScale;
	    	if (mOverScroll)
	    		mY -= getValueByRawValue(h - (float)mCurrentPage.getRect().height * mCurrentScale - mRawY, h, h / 3);
	    }
	    else
	    	mY = mRawY;
	}
	
	/**
	 * Rubber-band curve that rises toward maxValue as rawValue grows: with size 1080 and max 360,
	 * a raw value of 270 gives 72 and a raw value of 1080 gives 180.
	 */
	private float getValueByRawValue(float rawValue, float size, float maxValue) {
		return maxValue * rawValue / (size + rawValue);
	}
	
	/**
	 * Turns drags into scroll() calls and fast swipes into a FlingAnimation.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling; returning true keeps the detector tracking the
			// gesture.
			Animation current = getAnimation();
			if (current != null && current instanceof FlingAnimation) {
				clearAnimation();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean result;
			// Velocities are converted to dp per second; anything under 200 counts as no fling.
			float density = getContext().getResources().getDisplayMetrics().density;
			velocityX /= density;
			velocityY /= density;
			if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) < 200) {
				result = false;
			}
			else {
				clearAnimation();
				// Each axis is capped at ±2000 and then divided by 32, giving the first frame's
				// step; for example, 1600 gives 50 pixels, and the step shrinks to 0 over the
				// animation.
				if (velocityX > 2000)
					velocityX = 2000;
				else if (velocityX < -2000)
					velocityX = -2000;
				if (velocityY > 2000)
					velocityY = 2000;
				else if (velocityY < -2000)
					velocityY = -2000;
				Animation a = new FlingAnimation(velocityX / 32f, velocityY / 32f);
				a.setDuration(2048);
				a.setInterpolator(new DecelerateInterpolator());
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the fling ends, the position snaps back into bounds.
						adjustPosition();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				startAnimation(a);
				result = true;
			}
			return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The detector reports the previous position minus the current one, so the sign is
			// flipped to move the content with the finger.
			clearAnimation();
			scroll(-distanceX, -distanceY);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	
	/**
	 * A new detector is created on each call. A double tap closes the view; a confirmed single tap
	 * hit-tests article titles before reporting a page click.
	 */
	private void initGestures() {
		mGestureDetector = new GestureDetector(getContext(), new GestureListener());
		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				boolean result = false;
				if (mCurrentPage != null) {
					if (mHightlightArticles && mOnArticleClickedListener!=null) {
						Page currPage = mCurrentPage;
						// The tap's raw screen coordinates are made relative to the page origin.
						float x = e.getRawX() - mX;
						float mxRight = mCurrentPage.getRect().width * mCurrentScale;
						float scale = mCurrentScale; 
						// In a spread, a tap past the left page's drawn width is moved onto the
						// right page and uses that page's height-matched scale.
						if (x > mxRight && !currPage.isLastPage() && !currPage.isFirstPage()) {
							x -= mxRight;
							currPage = currPage.getNextPage();
							scale *= ((float)mCurrentPage.getRect().height / 
									(float)currPage.getRect().height);
						}
						// Converts to page units: with a scale of 0.5, a raw x of 300 and mX of
						// -100, x = 400 / 0.5 = 800.
						x /= scale;
						float y = (e.getRawY() - getPaddingTop() - mY) / scale;
						List<Article> articles = currPage.getArticles();
						if (articles != null && articles.size() > 0) {
							for (Article a : articles) {
								if (a.getTitle() == null || a.getTitle().getRects() == null || 
										a.getTitle().getRects().size() == 0) continue;
								for (LayoutRect r : a.getTitle().getRects()) {
									// Title rect edges count as hits, and the first matching
									// article wins.
									if (x >= r.x && x <= r.x + r.width
											&& y >= r.y && y <= r.y + r.height) {
										mOnArticleClickedListener.onArticleClicked(a);
										return true;
									}
								}
							}
						}
					}
					// When no title was hit, the page click reports mCurrentPage, even for a tap
					// on the right page.
					if (mOnPageClickedListener!=null) {
						result = true;
						mOnPageClickedListener.onPageClicked(mCurrentPage);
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
				close();
				return true;
			}
		});
		
		setOnTouchListener(new TouchEventListener());
	}
	
	/**
	 * Notifies the closing listener, disables input and frees the cells and overlays, then
	 * animates back to mOriginalPosition. The remaining bitmaps are freed after the animation.
	 * setOriginalPosition must have been called first.
	 */
	private void close() {
		if (mOnZoomClosingListener!=null)
			mOnZoomClosingListener.onZoomClosing();
		mProcessOnTouchEvents = false;
		recyclePageCells();
		if (mArticlesPictureLeft!=null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight!=null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}
		mRescaling = true;
		setBackgroundColor(Color.TRANSPARENT);
		// The raw offsets are reset to the drawn ones, so the animation starts from what is on
		// screen, including any overscroll offset.
		mRawX = mX;
		mRawY = mY;
		// The target scale is the original rect's height divided by the page height, not
		// mPreviewScale.
		float previewScale = (float)mOriginalPosition.height() / (float)mCurrentPage.getRect().height;
		Animation a = new ZoomAnimation(mOriginalPosition.left - mX, mOriginalPosition.top - mY, 
				previewScale - mCurrentScale);
		a.setDuration(ZOOM_ANIMATION_DURATION);
		a.setInterpolator(new DecelerateInterpolator());
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The cleanup is posted, so it runs after the animation callback has returned.
				post(new Runnable() {
					public void run() {
						mRescaling = false;
						setVisibility(INVISIBLE);
						recycleBitmaps();
						if (mOnZoomClosedListener!=null)
							mOnZoomClosedListener.onZoomClosed();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		startAnimation(a);
	}
	
	/**
	 * Handles two-finger pinch zoom itself and passes every other event to the gesture detector.
	 */
	private class TouchEventListener implements OnTouchListener {
		/**
		 * Distance between the fingers at the previous pinch step, in pixels.
		 */
		private float d;
		/**
		 * Midpoint of the fingers at the previous pinch step.
		 */
		private PointF point;
		private boolean scaling;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result;
			if (!mProcessOnTouchEvents) return false;
			// Any touch turns off filtered drawing and highlights until motion settles.
			mCanUsePaintOnDraw = false;
			if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) 
					&& event.getPointerCount() >= 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				d = (float)Math.sqrt(x * x + y * y);
				// A pinch starts only when the fingers are more than 32 pixels apart; otherwise
				// the event goes to the gesture detector.
				if (d > 32) {
					PointF p = new PointF(
							(event.getX(0) + event.getX(1)) / 2, 
							(event.getY(0) + event.getY(1)) / 2);
					point = p;
					scaling = true;
					result = true;
				}
				else
					result = mGestureDetector != null && mGestureDetector.onTouchEvent(event);
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE
					&& scaling) {
				if (event.getPointerCount() >= 2) {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					float _d = (float)Math.sqrt(x * x + y * y);
					if (_d > 32) {
						float _scale;
						// The scale changes by half the relative change in distance: going from
						// 200 to 240 pixels gives a factor of 1 + 40 / 2 / 200 = 1.1.
						_scale = mCurrentScale * (float)(1 + (_d - d) / 2 / d);
						PointF newpoint = new PointF(
								(event.getX(0) + event.getX(1)) / 2, 
								(event.getY(0) + event.getY(1)) / 2);
						// Shrinking past the close threshold ends the pinch and closes the view.
						if (_scale / mPreviewScale - 1 < ZOOM_CLOSE_THRESHOLD) {
							scaling = false;
							close();
						}
						else if (_scale < MAX_AVAILABLE_ZOOM) {
							// Keeps the content point under the old midpoint under the new one:
							// with point.x 500, mRawX -100, a ratio of 1.1 and newpoint.x 510, the
							// new raw value is 510 - 660 = -150, so dx is -50.
							float dx = newpoint.x - ((point.x - mRawX) * _scale / mCurrentScale) - mRawX;
							float dy = newpoint.y - ((point.y - mRawY) * _scale / mCurrentScale) - mRawY;
							// When this step takes scale / previewScale - 1 from at least 0.3 to
							// below it, the cell bitmaps are freed.
							if (mCurrentScale / mPreviewScale - 1 >= ZOOM_TRANSITION_THRESHOLD &&
									_scale / mPreviewScale - 1 < ZOOM_TRANSITION_THRESHOLD) {
								if (mPageCellsLeft != null)
									mPageCellsLeft.recycleBitmaps();
								if (mPageCellsRight != null)
									mPageCellsRight.recycleBitmaps();
							}
							// The scale is set before scroll() so that the bounds are checked at
							// the new scale.
							mCurrentScale = _scale;
							scroll(dx, dy);
							point = newpoint;
							d = _d;	
						}
					}

				}
				result = true;
			}
			else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
					&& scaling) {
				// Lifting one finger ends the pinch, snaps the position into bounds and ignores
				// touches for 128 ms.
				scaling = false;
				adjustPosition();
				disableOnTouchEvents(128);
				result = true;
			}
			else if (mGestureDetector!=null && mGestureDetector.onTouchEvent(event)) {
				result = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On a plain finger lift the position snaps back; the result tells whether an
				// animation started.
				result = adjustPosition();
			}
			else
				result = false;
			return result;
		}
		
	};
	
	/**
	 * Moves position and scale by the part of the total change for the time elapsed since the
	 * previous frame. With ds 1 and time going from 0.40 to 0.55, the scale rises by 0.15. mX is
	 * set straight from mRawX, without clamping or overscroll.
	 */
	private class ZoomAnimation extends Animation {
	    private float dx;
	    private float dy;
	    private float ds;
	    private float lastInterpolatedTime;
	    
	    public ZoomAnimation(float dx, float dy, float ds) {
	    	this.dx = dx;
	    	this.dy = dy;
	    	this.ds = ds;
	    	lastInterpolatedTime = 0;
	    }
	    
	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	    	// Because only the difference between frames is applied, the frames add up to exactly
	    	// dx, dy and ds however many frames there are.
	    	float dt = interpolatedTime - lastInterpolatedTime;
	    	lastInterpolatedTime = interpolatedTime;
	    	mRawX += dx * dt;
	    	mX = mRawX;
	    	mRawY += dy * dt;
	    	mY = mRawY;
	    	mCurrentScale += ds * dt;
	    	DoublePageZoomView.this.invalidate();
	    }
	}

	/**
	 * Each frame scrolls by the velocity times (1 - progress), which fades to zero. Steps are
	 * trimmed to stop at the edges, and when both steps truncate to zero the fling ends and the
	 * position snaps back.
	 */
	private class FlingAnimation extends Animation {
	    private float vx;
	    private float vy;

	    public FlingAnimation (float vx, float vy) {
	        this.vx = vx;
	        this.vy = vy;
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        int w = DoublePageZoomView.this.getWidth();
	        int h = DoublePageZoomView.this.getHeight() - DoublePageZoomView.this.getPaddingTop();
	        float bmw = DoublePageZoomView.this.getPageViewWidth() * DoublePageZoomView.this.mCurrentScale;
	        float bmh = DoublePageZoomView.this.mCurrentPage.getRect().height * DoublePageZoomView.this.mCurrentScale;
	        float dx = vx * (1 - interpolatedTime);
	        // Horizontally the fling does nothing when the content fits; vertically, scroll()
	        // zeroes the step in that case.
	        if (bmw <= w) {
	        	dx = 0;
	        }
	        else if (DoublePageZoomView.this.mX + dx > 0) {
	        	dx = -DoublePageZoomView.this.mX;
	        }
	        else if (DoublePageZoomView.this.mX + dx < w - bmw) {
	        	dx = w - bmw - DoublePageZoomView.this.mX;
	        }
	        float dy = vy * (1 - interpolatedTime);
	        if (DoublePageZoomView.this.mY + dy > 0) {
	        	dy = -DoublePageZoomView.this.mY;
	        }
	        else if (DoublePageZoomView.this.mY + dy < h - bmh) {
	        	dy = h - bmh - DoublePageZoomView.this.mY;
	        }
	        if ((int)dx == 0 && (int)dy == 0) {
	        	clearAnimation();
	        	adjustPosition();
	        }
	        else
	        	DoublePageZoomView.this.scroll(dx, dy);
	    }
	}

	/**
	 * Moves by the time-weighted share of (dx, dy) between frames through scroll(), so clamping,
	 * overscroll and cell updates all apply.
	 */
	private class ScrollAnimation extends Animation {
	    private float dx;
	    private float dy;
	    private float lastInterpolatedTime;

	    public ScrollAnimation(float dx, float dy) {
	    	this.dx = dx;
	        this.dy = dy;
	        lastInterpolatedTime = 0;
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        float dt = interpolatedTime - lastInterpolatedTime;
	        lastInterpolatedTime = interpolatedTime;
	        DoublePageZoomView.this.scroll(dx * dt, dy * dt);
	    }
	}
	
	/**
	 * Only the top padding is kept; the left, right and bottom padding are set to 0.
	 */
	@Override
	public void setPaddingTop(int paddingTop) {
		setPadding(0, paddingTop, 0, 0);
		invalidate();
	}
	
	/**
	 * Rebuilds or clears the overlays at once when a page is showing.
	 */
	@Override
	public void setHighlightArticles(boolean highlightArticles) {
		super.setHighlightArticles(highlightArticles);
		if (mCurrentPage!=null)
			addHightlights(mCurrentPage);
	}

}
