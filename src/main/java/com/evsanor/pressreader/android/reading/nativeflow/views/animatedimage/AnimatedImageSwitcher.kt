package com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Two stacked images: a new drawable is either set at once on the background image, or faded in
 * on the foreground image and then handed to the background, so a card's cover changes smoothly.
 */
class AnimatedImageSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val backgroundImage: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val foregroundImage: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(backgroundImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(foregroundImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        foregroundImage.alpha = 0f
    }

    /** Shows the drawable at once. */
    fun setDrawable(drawable: Drawable?) {
        foregroundImage.animate().cancel()
        foregroundImage.alpha = 0f
        backgroundImage.setImageDrawable(drawable)
    }

    /** Fades the drawable in over the current one, then keeps it as the background. */
    fun setDrawableAnimated(drawable: Drawable?) {
        foregroundImage.animate().cancel()
        foregroundImage.setImageDrawable(drawable)
        foregroundImage.alpha = 0f
        foregroundImage.animate().alpha(1f).setDuration(FADE_DURATION).withEndAction {
            backgroundImage.setImageDrawable(drawable)
            foregroundImage.alpha = 0f
            foregroundImage.setImageDrawable(null)
        }.start()
    }

    companion object {
        const val FADE_DURATION = 300L
    }
}
