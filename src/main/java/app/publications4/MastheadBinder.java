/*
 * Binds a publication masthead into a TextView, either as a logo bitmap shown left of the text or
 * as a title string. fitMastheadText measures the title at the large masthead font. It applies
 * that size only when the title fits within the masthead max width. loadMastheadLogo decides
 * between the two forms. With a logo URL it starts an asynchronous Glide bitmap load whose
 * callbacks finish the binding. Without one it binds the fallback title at once.
 */
package app.publications4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import display.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import android.text.TextUtils;

public final class MastheadBinder {

    /**
     * Measures on a copy of the view's paint so the trial size never touches the view, then sets
     * the text whether or not the large size was applied.
     */
    public static final void fitMastheadText(TextView view, String title) {
        float errorSize = view.getResources().getDimension(
                com.evsanor.pressreader.android.hc.R.dimen.publication_details_masthead_large_font);

        // Copying keeps typeface and other paint settings identical to the view's, so the measured
        // width matches what would be drawn.
        Paint measurePaint = new Paint(view.getPaint());

        measurePaint.setTextSize(errorSize);

        float maxWidth = view.getResources().getDimension(com.evsanor.pressreader.android.hc.R.dimen.publication_details_masthead_max_width);

        // Strictly narrower only: at a max width of 280px a title measuring 300px, or exactly
        // 280px, keeps the view's current text size.
        final boolean isLargeSize = measurePaint.measureText(title) < maxWidth;
        if (isLargeSize) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorSize);
        }

        view.setText(title);
    }

    public static final void loadMastheadLogo(TextView textView, String logoUrl, String errorTitle) {
        // TextUtils.isEmpty treats both null and "" as no logo.
        if (!TextUtils.isEmpty(logoUrl)) {
            final TextView textView2 = textView;
            Glide.with(textView2.getContext()).asBitmap().load(logoUrl).into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                    TextView targetView = textView2;
                    Context context = targetView.getContext();
                    Resources resources = context.getResources();
                    // The logo goes in the left compound drawable slot at its intrinsic size.
                    targetView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(resources, bitmap), null, null, null);
                    // An 8dp gap, converted to pixels, separates the logo from the text.
                    targetView.setCompoundDrawablePadding(DisplayUtils.dpToPx(8));
                    // With a logo shown the text is emptied; an empty string measures 0, so the
                    // large font is applied whenever the max width is positive.
                    fitMastheadText(targetView, "");
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    TextView view = textView2;
                    // Clears any drawable already on the view before falling back to the title
                    // text.
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    fitMastheadText(view, errorTitle);
                }
            });
            // Skips the immediate text-only binding; the Glide callbacks complete the view
            // instead.
            return;
        }
        // Reached for a null or empty URL: no load starts, and any earlier drawable is cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        fitMastheadText(textView, errorTitle);
    }
}
