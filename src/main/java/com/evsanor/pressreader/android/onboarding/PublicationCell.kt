/*
 * Builds a vertical onboarding grid card: a rounded cover with a selector overlay, a subscribe
 * button, an optional diagonal "free" ribbon and a two-line title under it. showPlaceholder shows
 * a shared watermark logo, and setBitmap shows the real cover; both toggle hasIssueImage, which
 * adds state_with_image to the drawable state. Children that duplicate parent state, such as the
 * overlay, button and ribbon, pick that state up in their selectors. Each drawable state change
 * also updates the press-scale animation. All children are built in init, so the lateinit fields
 * are set before any other method runs.
 */
package com.evsanor.pressreader.android.onboarding

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimatedStateListDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.animation.AnimatedView
import app.di4.AppContainer
import androidx.core.view.ViewCompat
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.CornerAttributes
import com.evsanor.pressreader.android.view.PRImageView
import com.evsanor.pressreader.android.view.RoundedFrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.core.content.res.ResourcesCompat
import display.DisplayUtils
import onboarding.PressScaleAnimator
import onboarding.WatermarkDrawable
import widgets.WatermarkFadeListener
import kotlin.math.cos

class PublicationCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), AnimatedView {
    private var hasIssueImage = false
    lateinit var image: PRImageView

    private lateinit var imageContainer: RoundedFrameLayout

    private lateinit var subscribeButton: AppCompatImageView
    private var ribbon: AppCompatTextView? = null

    lateinit var name: TextView

    /**
     * Used as the placeholder's minimum height and as the cover's maximum height.
     */
    private val imageHeight: Int

    private lateinit var imageOverlay: FrameLayout

    /**
     * Extra drawable state merged in while a real cover is shown.
     */
    private val withImageState = intArrayOf(R.attr.state_with_image)

    private val pressAnimator: PressScaleAnimator

    /**
     * Refreshes the drawable state only when the flag actually changes.
     */
    private fun setHasIssueImage(hasImage: Boolean) {
        if (hasIssueImage != hasImage) {
            hasIssueImage = hasImage
            refreshDrawableState()
        }
    }

    private fun setLTRLayoutDirection(view: View) {
        ViewCompat.setLayoutDirection(view, View.LAYOUT_DIRECTION_LTR)
    }

    init {
        imageHeight = context.resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_image_height)
        // Scales the cell to 95 % while pressed, driven from drawableStateChanged.
        pressAnimator = PressScaleAnimator(this, 0.95f)

        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        imageContainer = RoundedFrameLayout(getContext()).apply {
            // Lets pressed, selected and with-image states reach the container's selectors.
            isDuplicateParentStateEnabled = true
            setCornerRadius(DisplayUtils.dpToPx(5), CornerAttributes.RadiusUnit.ABSOLUTE)
            image = PRImageView(getContext()).apply {
                setNeedFillVertically(false)
                maxHeight = imageHeight
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.publication_onboarding_image_bg))
                layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            addView(image)

            imageOverlay = FrameLayout(getContext()).apply {
                setDuplicateParentStateEnabled(true)
                setBackgroundResource(R.drawable.publication_card_image_overlay_selector)
                layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
            addView(imageOverlay)

            // The subscribe button sits inside the overlay at the bottom left, 10 dp from each
            // edge, and is raised above the container by its higher elevation.
            subscribeButton = AppCompatImageView(context).apply {
                isDuplicateParentStateEnabled = true
                setBackgroundResource(R.drawable.publication_subscribe_bg_selector)
                setImageResource(R.drawable.publication_subscribe_selector)
                scaleType = ImageView.ScaleType.CENTER
            }

            elevation = DisplayUtils.dpToPx(6).toFloat()
            subscribeButton.elevation = DisplayUtils.dpToPx(8).toFloat()

            val buttonSize: Int = DisplayUtils.dpToPx(32)
            val buttonPadding = DisplayUtils.dpToPx(10)
            val buttonParams = FrameLayout.LayoutParams(buttonSize, buttonSize)
            buttonParams.gravity = Gravity.BOTTOM
            buttonParams.bottomMargin = buttonPadding
            buttonParams.leftMargin = buttonPadding
            subscribeButton.layoutParams = buttonParams
            imageOverlay.addView(subscribeButton)

            // The ribbon exists only when the onboarding config asks for it; otherwise ribbon and
            // freeLabel stay null.
            if (AppContainer.instance.appInfo.onboarding.showFreeRibbon) {
                ribbon = AppCompatTextView(context).apply {
                    isDuplicateParentStateEnabled = true
                    text = context.getString(R.string.ribbon_free)
                    setTextColor(Color.WHITE)
                    setBackgroundColor(getContext().getResources().getColor(R.color.pressreader_main_green))
                    maxLines = 1
                    gravity = Gravity.CENTER
                    elevation = DisplayUtils.dpToPx(2).toFloat()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    } else {
                        setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    }

                    ellipsize = TextUtils.TruncateAt.MARQUEE
                }

                // Ribbon strip is 110 dp long and 18 dp thick.
                val r = DisplayUtils.dpToPx(110)
                val th = DisplayUtils.dpToPx(18)
                val rib = FrameLayout.LayoutParams(r, th)
                // The negative right margin pushes the strip past the right edge; translation then
                // pulls it back before the 45° turn about its top-left corner. At density 1
                // translationX is −110·0.707 + 18·0.707 + 5 ≈ −60 px and translationY is −18 px.
                rib.rightMargin = -r
                rib.gravity = Gravity.RIGHT

                ribbon?.layoutParams = rib

                // diagonal ribbon across the top right corner
                ribbon?.translationX =
                    (-r * cos(Math.toRadians(45.0)) + cos(Math.toRadians(45.0)) * th + DisplayUtils.dpToPx(5)).toFloat()
                ribbon?.translationY = -th.toFloat()

                ribbon?.pivotX = 0f
                ribbon?.pivotY = 0f
                ribbon?.rotation = 45f

                imageOverlay.addView(ribbon)
            }

            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        addView(imageContainer)

        // Must run after image is created, since showPlaceholder configures it; the cell starts
        // with the logo.
        showPlaceholder()

        name = TextView(getContext()).apply {
            setLTRLayoutDirection(this)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            ellipsize = TextUtils.TruncateAt.END
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            // Fixing the title at exactly two lines keeps all cells the same height whatever the
            // title length.
            maxLines = 2
            minLines = 2
            setTextColor(ContextCompat.getColor(getContext(), R.color.colorOnSecondary))
            setShadowLayer(
                DisplayUtils.dpToPx(4).toFloat(),
                0f,
                DisplayUtils.dpToPx(2).toFloat(),
                Color.argb(127, 0, 0, 0)
            )
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            val padding = resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_text_horizontal_padding)
            setPadding(
                padding, DisplayUtils.dpToPx(7), padding, 0
            )
        }

        addView(name)
    }

    override fun attachAnimation(animator: AnimatorSet) {
        // The watermark fade listener is tied to the card's entrance animation set.
        animator.addListener(WatermarkFadeListener(this, animator))
    }

    /** The "free" ribbon over the cover; the adapter shows it for free titles. */
    val freeLabel: AppCompatTextView? get() = ribbon

    /** Clears the previous publication's cover before the cell is bound again. */
    fun reset() = showPlaceholder()

    /**
     * Keeps at least imageHeight of space and centers the shared logo without scaling so empty
     * cells match in size.
     */
    fun showPlaceholder() {
        image.apply {
            adjustViewBounds = false
            minimumHeight = imageHeight
            scaleType = ImageView.ScaleType.CENTER
            setImageDrawable(logoDrawable)
        }
        setHasIssueImage(false)
        // Snaps selector drawables to the new state so a rebound cell does not animate its overlay
        // change.
        jumpDrawablesToCurrentState()
    }

    public override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Runs on every state change, so pressing and releasing drive the scale animation.
        pressAnimator.updateScale()
    }

    /**
     * Asks for one extra slot so state_with_image can be merged without overflowing the state
     * array.
     */
    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (hasIssueImage) {
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, withImageState)
            return drawableState
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    /**
     * adjustViewBounds lets the view's height follow the bitmap's aspect ratio, capped by
     * maxHeight set in init.
     */
    fun setBitmap(bitmap: Bitmap) {
        image.apply {
            adjustViewBounds = true
            minimumHeight = 0
            scaleType = ImageView.ScaleType.MATRIX
            setImageBitmap(bitmap)
        }
        setHasIssueImage(true)
        jumpDrawablesToCurrentState()
    }

    /**
     * When the cell has no parent, the subscribe icon's animated selector is switched directly:
     * frame 0 when selected, frame 1 otherwise.
     */
    override fun setSelected(selected: Boolean) {
        if (parent == null) {
            val background =
                ((subscribeButton.drawable as? AnimatedStateListDrawable))
            background?.selectDrawable(if (selected) 0 else 1)
        }

        super.setSelected(selected)
    }

    fun setName(name: CharSequence) {
        this.name.text = name
    }

    companion object {
        @JvmStatic
        val logoDrawable = WatermarkDrawable().apply {
            setAlpha(128)
            width = DisplayUtils.dpToPx(64)

        }
    }
}
