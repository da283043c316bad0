package com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Two stacked images (background under foreground) for a card's cover background
 * (app.feed.cards.NewspaperViewHolder). A new drawable either replaces the shown one at once or
 * fades in over it; once faded in it becomes the background and the foreground is cleared.
 */
public class AnimatedImageSwitcher extends FrameLayout {
    public static final long FADE_DURATION_MS = 300;

    public final ImageView backgroundImage;
    public final ImageView foregroundImage;

    public AnimatedImageSwitcher(Context context) {
        this(context, null);
    }

    public AnimatedImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        foregroundImage = new ImageView(context);
        foregroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(foregroundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public ImageView getForegroundImage() {
        return foregroundImage;
    }

    /** Shows the drawable at once. */
    public void setDrawable(Drawable drawable) {
        foregroundImage.animate().cancel();
        foregroundImage.setImageDrawable(null);
        foregroundImage.setAlpha(1f);
        backgroundImage.setImageDrawable(drawable);
    }

    /** Fades the drawable in over the one shown. */
    public void setDrawableAnimated(final Drawable drawable) {
        foregroundImage.animate().cancel();
        foregroundImage.setImageDrawable(drawable);
        foregroundImage.setAlpha(0f);
        foregroundImage.animate().alpha(1f).setDuration(FADE_DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setDrawable(drawable);
            }
        });
    }
}
