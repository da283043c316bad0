/*
 * One thumbnail cell of the page slider: a page-number label, the page thumbnail, a vertically
 * flipped strip of the thumbnail's bottom drawn as a reflection, and a marker view for the
 * selected section. build must run first: it stores the page, library item and zip, sizes the cell
 * from the thumbnail's measured width and adds padding at the outer edges of spreads. The bitmap
 * itself is decoded only by loadImage(true); loadImage(false) and detaching from the window
 * recycle it. buildSelection shows the marker when the selected page falls within the page range
 * computed in build.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipFile;

public class PageSliderPagesRow extends LinearLayout {

	public ImageView imagePageSliderPreview;
	public ImageView imagePageSliderPreviewReverted;
	public View viewSliderCurrent;
	public TextView txtSliderPageNumber;
	public View imagesLayout;
	private View pageSliderRoot;

	public Page page;

	private MyLibraryItem myItem;
	private ZipFile pagesFile;
	/**
	 * True once loadImageInternal(true) has run since the last unload; loadImage checks it so the
	 * thumbnail is not decoded twice.
	 */
	private boolean imageLoaded;
	/**
	 * bitmapMain and bitmapReverted are recycled by clearImage, so the image views must be cleared
	 * or detached before that happens.
	 */
	private Bitmap bitmapMain;

	/**
	 * Reflection bitmap: the bottom imageRevertedHeight rows of bitmapMain, flipped upside down.
	 */
	private Bitmap bitmapReverted;
	private final int imageHeight;
	private final int imageRevertedHeight;

	private int imageWidth;
	public final int padding;
	private Handler handler;

	/**
	 * Inclusive bounds read as [0] and [1] by buildSelection; when null, the row is never marked
	 * selected.
	 */
	private int[] pageListRange;

	public PageSliderPagesRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.page_slider_pages_row_item, this);
		padding = GApp.sInstance.getResources().getDimensionPixelSize(
				R.dimen.slider_item_padding);
		imageHeight = GApp
				.sInstance
				.getResources()
				.getDimensionPixelOffset(R.dimen.slider_item_image_height);
		imageRevertedHeight = GApp.sInstance.getResources()
				.getDimensionPixelOffset(
						R.dimen.slider_item_image_reverted_height);
		pageSliderRoot = findViewById(R.id.pageSliderRoot);
		imagesLayout = findViewById(R.id.imagesLayout);
		viewSliderCurrent = findViewById(R.id.viewSliderCurrent);
		txtSliderPageNumber = (TextView) findViewById(R.id.txtSliderPageNumber);

		imagePageSliderPreview = (ImageView) findViewById(R.id.imagePageSliderPreview);
		imagePageSliderPreviewReverted = (ImageView) findViewById(R.id.imagePageSliderPreviewReverted);
		// View.setAlpha exists only from API 11, so on older devices the reflection is drawn fully
		// opaque.
		if (Build.VERSION.SDK_INT >= 11) {
			imagePageSliderPreviewReverted.setAlpha(0.7f);
		}
		// Bound to the main looper so the bitmaps are handed to the image views on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Releases both bitmaps and drops the page, item and zip references when the row leaves the
	 * window.
	 */
	@Override
	public void onDetachedFromWindow() {
		clearImage();
		page = null;
		myItem = null;
		pagesFile = null;
		super.onDetachedFromWindow();
	}

	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * Adds to the current padding rather than replacing it, so each call stacks on top of earlier
	 * ones; build should therefore run once per row.
	 */
	private void increasePadding(View v, int paddingL, int paddingR) {
		v.setPadding(v.getPaddingLeft() + paddingL, v.getPaddingTop(),
				v.getPaddingRight() + paddingR, v.getPaddingBottom());
	}

	public void build(final MyLibraryItem myItem, final ZipFile pagesFile,
			final Hashtable<Integer, List<Page>> pageList, final Page page,
			Page pageNext, Page selectedPage) {
		this.page = page;
		this.myItem = myItem;
		this.pagesFile = pagesFile;

		pageListRange = PageSliderView.findPageListRange(pageList, page);

		int paddingTxtSlider = 0;
		int paddingTxtSliderRight = 0;
		// Right-to-left issues put the page label on the right with the text padding on its right
		// side; otherwise the label is left-aligned and the padding goes on the left.
		if (page.getIssue().isRightToLeft()) {
			txtSliderPageNumber.setGravity(Gravity.RIGHT);
			paddingTxtSliderRight = GApp.sInstance.getResources()
					.getDimensionPixelSize(R.dimen.slider_item_padding_text);
		} else {
			txtSliderPageNumber.setGravity(Gravity.LEFT);
			paddingTxtSlider = GApp.sInstance.getResources()
					.getDimensionPixelSize(R.dimen.slider_item_padding_text);
		}
		txtSliderPageNumber.setPadding(paddingTxtSlider,
				txtSliderPageNumber.getPaddingTop(), paddingTxtSliderRight,
				txtSliderPageNumber.getPaddingBottom());

		// Asks only for the thumbnail's size at imageHeight; when that fails, the width falls back
		// to the slider_item_width dimension.
		BitmapFactory.Options bitmapSize = PageBitmapLoader
				.getThumbnailBitmapSize(myItem, this.page.getNumber(),
						pagesFile, 0, imageHeight);
		if (bitmapSize == null) {
			imageWidth = GApp.sInstance.getResources().getDimensionPixelSize(
					R.dimen.slider_item_width);
		} else {
			imageWidth = bitmapSize.outWidth;
		}
		pageSliderRoot.getLayoutParams().width = imageWidth;
		// Extra room is added only for the first page, the last page or a left page.
		if (page.isFirstPage() || page.isLastPage() || this.page.isLeftPage()) {
			int padding = GApp.sInstance.getResources().getDimensionPixelSize(
					R.dimen.slider_item_padding);
			int paddingSpace = 0;
			// A second padding (paddingSpace) goes at the end of the issue: page 1 for
			// right-to-left items, the last page otherwise.
			if (myItem.isRightToLeft()) {
				if (page.getNumber() == 1) {
					paddingSpace = padding;
				}
			} else {
				if (page.isLastPage()) {
					paddingSpace = padding;
				}
			}
			// E.g. imageWidth 80 and padding 10 on the last page of a left-to-right item give 80 +
			// 10 + 10 = 100.
			pageSliderRoot.getLayoutParams().width = imageWidth + padding
					+ paddingSpace;
			// add padding
			if (page.getNumber() == myItem.getPagesCount()
					&& page.getNumber() % 2 == 1) {
				// An odd-numbered last page gets no leading padding, only the trailing space;
				// every other case adds padding on the left as well.
				increasePadding(txtSliderPageNumber, 0, paddingSpace);
				increasePadding(imagesLayout, 0, paddingSpace);
			} else {
				increasePadding(txtSliderPageNumber, padding, paddingSpace);
				increasePadding(imagesLayout, padding, paddingSpace);
			}

			// The selection marker is inset by the padding only where a section begins, i.e. there
			// is no previous page or its section differs.
			if (page.getPrevPage() == null
					|| !page.getSection().equals(
							page.getPrevPage().getSection())) {
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) viewSliderCurrent
						.getLayoutParams();
				params.leftMargin = padding;
			}
			if (paddingSpace != 0) {
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) viewSliderCurrent
						.getLayoutParams();
				params.rightMargin = paddingSpace;
			}

		}
		txtSliderPageNumber.setText(page.getName());
		// Called with load false: the returned bitmap is not used and imageLoaded stays false, so
		// the thumbnail appears only after loadImage(true).
		loadImageInternal(false);
		buildSelection(selectedPage);

	}

	/**
	 * loadImage(false) clears the views before recycling, so the image views are not left holding
	 * recycled bitmaps; clearImage runs even if nothing was loaded.
	 */
	public void loadImage(boolean load) {
		if (load) {
			if (!imageLoaded) {
				loadImageInternal(true);
			}
		} else {
			if (imageLoaded) {
				imagePageSliderPreview.setImageBitmap(null);
				imagePageSliderPreviewReverted.setImageBitmap(null);
				imageLoaded = false;
			}
			clearImage();
		}
	}

	private void clearImage() {
		if (bitmapMain != null) {
			bitmapMain.recycle();
			bitmapMain = null;
		}
		if (bitmapReverted != null) {
			bitmapReverted.recycle();
			bitmapReverted = null;
		}
	}

	private void loadImageInternal(boolean load) {
		try {
			PageBitmapLoader.ThumbnailParams thumbnailParams = new PageBitmapLoader.ThumbnailParams();
			thumbnailParams.load = load;
			Bitmap bitmap = PageBitmapLoader.loadThumbnailBitmap(myItem,
					page.getNumber(), pagesFile, 0, imageHeight, thumbnailParams);
			if (load) {
				imageLoaded = true;
				// On a failed decode, a white placeholder slider_item_width wide and imageHeight
				// tall stands in, so the reflection can still be cut from it.
				if (bitmap == null) {
					Log.e("PageSliderPagesRow",
							"Failed to load bitmap for page : "
									+ page.getNumber());
					int w = GApp.sInstance.getResources()
							.getDimensionPixelOffset(R.dimen.slider_item_width);
					bitmap = Bitmap.createBitmap(w, imageHeight,
							Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawColor(Color.WHITE);
				}
				Matrix matrix = new Matrix();
				// Scale (1, -1) flips the cut strip vertically to form the reflection.
				matrix.setScale(1, -1);
				bitmapMain = bitmap;
				// Takes the bottom rows: with imageHeight 120 and imageRevertedHeight 30, rows 90
				// to 119 are flipped; a bitmap shorter than imageRevertedHeight makes createBitmap
				// throw, which the catch below absorbs.
				bitmapReverted = Bitmap.createBitmap(bitmapMain, 0,
						bitmapMain.getHeight() - imageRevertedHeight,
						bitmapMain.getWidth(), imageRevertedHeight, matrix,
						true);

				// Posted to the main thread so the image views are updated on the UI thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						imagePageSliderPreview.setImageBitmap(bitmapMain);
						imagePageSliderPreviewReverted
								.setImageBitmap(bitmapReverted);
					}
				});
			}
		} catch (Throwable ex) {
			// Any failure, including running out of memory, is only printed; the row stays without
			// a new image.
			ex.printStackTrace();
		}
	}

	/**
	 * The marker is visible only when the selected page number is within the inclusive range and
	 * this page has a non-empty section, e.g. range [4, 7] with page 5 selected.
	 */
	public void buildSelection(Page selectedPage) {
		boolean isSelected = false;
		if (pageListRange != null) {
			isSelected = selectedPage.getNumber() >= pageListRange[0]
					&& selectedPage.getNumber() <= pageListRange[1];
		}
		viewSliderCurrent
				.setVisibility((!isSelected || page.getSection() == null || page
						.getSection().length() == 0) ? View.INVISIBLE
						: View.VISIBLE);
	}
}
