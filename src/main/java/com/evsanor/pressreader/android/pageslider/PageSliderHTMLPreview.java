/*
 * Shows a preview image with a caption text, both inflated from a layout into this LinearLayout,
 * and slides the whole view vertically when the preview becomes visible. updateImage can crop rows
 * off the top of the incoming bitmap and downscale it to the image view's width before showing it.
 * It then calls applyAllAnimation, which uses the isHidden flag so that a slide runs only when the
 * shown or hidden state actually changes.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.PageBitmapLoader;

public class PageSliderHTMLPreview extends LinearLayout {

	public ImageView image;

	public ViewGroup root;

	private TextView txtPageSliderHtmlPreviewText;

	/**
	 * Starts as true, so the first non-null bitmap passed to updateImage runs the show slide.
	 */
	private boolean isHidden = true;

	public PageSliderHTMLPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.page_slider_html_preview,
				this);
		root = (ViewGroup) findViewById(R.id.page_slider_html_preview_root);
		image = (ImageView) findViewById(R.id.pageSliderHtmlPreviewImage);
		txtPageSliderHtmlPreviewText = (TextView) findViewById(R.id.txtPageSliderHtmlPreviewText);
	}

	public void setText(String text) {
		txtPageSliderHtmlPreviewText.setText(text);
	}

	/**
	 * removeTopOriginalPadding is a count of pixel rows to drop from the top; cropping happens
	 * only when it is positive and smaller than the bitmap height, e.g. a 400-row bitmap with 40
	 * becomes 360 rows.
	 */
	public void updateImage(Bitmap bitmap, int removeTopOriginalPadding) {
		if (bitmap != null) {
			if (removeTopOriginalPadding > 0
					&& bitmap.getHeight() > removeTopOriginalPadding) {
				Canvas canvas;
				Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight() - removeTopOriginalPadding,
						Bitmap.Config.RGB_565);
				canvas = new Canvas(bitmap2);
				Matrix matrix = new Matrix();
				// Shifting the source up by the padding makes source row removeTopOriginalPadding
				// land on row 0 of the smaller bitmap, so the top rows fall outside the canvas.
				matrix.preTranslate(0, -removeTopOriginalPadding);
				canvas.drawBitmap(bitmap, matrix, new Paint());
				bitmap = bitmap2;
			}
			// Height keeps the aspect ratio at the view's width: a 600x900 bitmap in a 300-wide
			// view gives 300 * 900 / 600 = 450.
			int width = image.getWidth();
			int height = (int) ((1.0f * width * bitmap.getHeight()) / bitmap
					.getWidth());
			// Only downscales; a bitmap narrower than the view is shown at its own size.
			if (bitmap.getWidth() > width) {
				bitmap = PageBitmapLoader.highQualityScale(bitmap, width,
						height);

			}
			image.setImageBitmap(bitmap);

			applyAllAnimation(bitmap);
		} else {
			image.setImageBitmap(bitmap);
		}
	}

	private void applyAllAnimation(Bitmap bitmap) {
		boolean bShouldBeVisible = bitmap != null;
		// Nothing to do when the requested state already matches isHidden, so repeated calls with
		// the same state start no new animation.
		if (bShouldBeVisible && !isHidden || !bShouldBeVisible && isHidden) {
			return;
		}
		Animation animation = null;

		if (bShouldBeVisible) {
			animation = new TranslateAnimation(
					0,
					0,
					getResources().getDimensionPixelSize(
							R.dimen.slider_html_preview_marginBottom),
					getResources().getDimensionPixelSize(
							R.dimen.slider_html_preview_marginBottom_empty));
		} else {
			animation = new TranslateAnimation(
					0,
					0,
					getResources().getDimensionPixelSize(
							R.dimen.slider_html_preview_marginBottom_empty),
					getResources().getDimensionPixelSize(
							R.dimen.slider_html_preview_marginBottom));
		}
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		// A TranslateAnimation moves only the drawing, not the layout, so fill-after is what keeps
		// the view at its end offset once the 300 ms slide finishes.
		animation.setFillAfter(true);
		// Cancels any slide still running so the new one starts from its own from-offset.
		this.clearAnimation();
		startAnimation(animation);
		isHidden = !bShouldBeVisible;
	}

}
