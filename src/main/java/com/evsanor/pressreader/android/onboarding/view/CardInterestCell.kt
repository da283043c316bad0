/*
 * Shows a tappable interest card: a rounded, center-cropped image, a 32dp subscribe button in the
 * bottom-left corner, and a vertically centered name and description, all over a card background.
 * Whether an issue image is loaded is exposed as an extra drawable state. setBitmap turns it on,
 * while resetTag and the constructor turn it off, each through hasIssueImage, whose setter
 * refreshes the drawable state so onCreateDrawableState can add state_with_image. Children that
 * duplicate the parent state, including the image container with its overlay selector, follow that
 * state. When the width is fixed the cell measures itself square.
 */
package com.evsanor.pressreader.android.onboarding.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.CornerAttributes
import com.evsanor.pressreader.android.view.RoundedFrameLayout

import display.DisplayUtils

import onboarding.PressScaleAnimator

class CardInterestCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : InterestCell(context, attrs) {
    override var pressAnimationHandler: PressScaleAnimator = PressScaleAnimator(this, 0.95f)

    private val imageContainer: RoundedFrameLayout
    /**
     * Holds the extra state merged in while an image is shown; it stays empty until the end of
     * init, when it gets state_with_image.
     */
    private var imageStateAttrs = intArrayOf()
    private var hasIssueImage = false
        set(value) {
            // Refreshing only on an actual change avoids rebuilding the drawable state when the
            // same value is set twice; the refresh is what makes onCreateDrawableState run again.
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    init {
        background = ContextCompat.getDrawable(context, R.drawable.interest_card_bg)

        imageContainer = RoundedFrameLayout(context).also {
            // Shares the cell's drawable state so the overlay foreground set at the end of init
            // reacts to state_with_image and to press states.
            it.isDuplicateParentStateEnabled = true
            it.setCornerRadius(DisplayUtils.dpToPx(5), CornerAttributes.RadiusUnit.ABSOLUTE)
        }

        image = AppCompatImageView(context).also { it.scaleType = ImageView.ScaleType.CENTER_CROP }
        imageContainer.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Starts empty, as after resetTag; jumpDrawablesToCurrentState makes state-driven
        // drawables switch at once instead of animating.
        image?.setImageDrawable(null)
        hasIssueImage = false
        jumpDrawablesToCurrentState()

        subscribeButton = AppCompatImageView(context).also {
            it.isDuplicateParentStateEnabled = true
            it.setBackgroundResource(R.drawable.publication_subscribe_bg_selector)
            it.setImageResource(R.drawable.publication_subscribe_selector)
            it.scaleType = ImageView.ScaleType.CENTER
            // The 8dp elevation draws the button above its siblings, which set no elevation here.
            it.elevation = DisplayUtils.dpToPx(8).toFloat()
        }
        val size = DisplayUtils.dpToPx(32)
        val m = resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_subscribe_button_margin)
        addView(subscribeButton, LayoutParams(
            size,
            size
        ).also {
            it.gravity = Gravity.BOTTOM
            it.bottomMargin = m
            it.leftMargin = m
        })

        val textContainer = LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
        }

        name = createTextView(context).also {
            it.setTextColor(ContextCompat.getColor(context, R.color.card_interest_name_color))
        }

        description = createTextView(context).also {
            it.alpha = 0.8f
        }

        applyNameTextSize(context)
        val descTextSize = context.resources.getDimensionPixelSize(descriptionSizeResource)
        description?.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize.toFloat())

        // One params object serves both text views: full width, with height wrapping up to two
        // lines each.
        val textLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textContainer.addView(name, textLayoutParams)
        textContainer.addView(description, textLayoutParams)
        addView(
            textContainer, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).also { it.gravity = Gravity.CENTER_VERTICAL })

        imageContainer.foreground = ContextCompat.getDrawable(context, R.drawable.interest_card_overlay_selector)
        imageStateAttrs = intArrayOf(R.attr.state_with_image)
    }

    /**
     * Returns the cell to the imageless state so a reused cell does not keep the previous bitmap
     * or state_with_image.
     */
    override fun resetTag() {
        super.resetTag()
        image?.setImageDrawable(null)
        hasIssueImage = false
        jumpDrawablesToCurrentState()
    }

    /**
     * Builds the shared text style for name and description: white, centered, at most two lines
     * ending in an ellipsis, and following the cell's drawable state.
     */
    fun createTextView(context: Context) = TextView(context).also {
        setLTRLayoutDirection(it)
        val p = DisplayUtils.dpToPx(5)
        it.setPadding(p, 0, p, DisplayUtils.dpToPx(2))
        it.setTextColor(Color.WHITE)
        it.gravity = Gravity.CENTER_HORIZONTAL
        it.maxLines = 2
        it.ellipsize = TextUtils.TruncateAt.END
        it.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        it.isDuplicateParentStateEnabled = true
        // Shadow of 4dp radius, shifted 2dp down, in black at alpha 127 of 255.
        it.setShadowLayer(DisplayUtils.dpToPx(4).toFloat(), 0f, DisplayUtils.dpToPx(2).toFloat(), Color.argb(127, 0, 0, 0))
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = if (hasIssueImage) {
            // One extra slot is reserved for the single merged attribute; for extraSpace 0 the
            // base builds an array with one free slot, which mergeDrawableStates fills with
            // state_with_image.
            super.onCreateDrawableState(extraSpace + 1).also {
                mergeDrawableStates(it, imageStateAttrs)
            }
        } else {
            super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a fixed width, the width spec is reused as the height spec, so the card is square:
        // an exact 300px width gives an exact 300px height. Other width modes measure normally.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Shows the loaded bitmap and switches on state_with_image; the jump skips the selector
     * transition.
     */
    override fun setBitmap(bitmap: Bitmap) {
        super.setBitmap(bitmap)
        image?.setImageBitmap(bitmap)
        hasIssueImage = true
        jumpDrawablesToCurrentState()
    }
}
