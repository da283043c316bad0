package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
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
import androidx.core.view.ViewCompat
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.CornerAttributes
import com.evsanor.pressreader.android.view.RoundedFrameLayout
import display.DisplayUtils
import java.util.zip.CRC32

/**
 * A [FrameLayout] that shows an interest search result.
 * It renders:
 *  - a name
 *  - a description below the name
 *  - an optional cover image behind the texts
 */
class SearchResultsInterestCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var hasIssueImage = false

    /**
     * Possible background drawables; one is picked from the name.
     */
    private val backgrounds: List<Int> = listOf(
        R.drawable.interest_search_card_bg1,
        R.drawable.interest_search_card_bg2,
        R.drawable.interest_search_card_bg3,
        R.drawable.interest_search_card_bg4,
        R.drawable.interest_search_card_bg5,
        R.drawable.interest_search_card_bg6,
        R.drawable.interest_search_card_bg7,
        R.drawable.interest_search_card_bg8,
    )

    /**
     * The rounded container that holds the image.
     */
    private val imageContainer: RoundedFrameLayout

    /**
     * Drawable state added while an image is shown.
     */
    private val imageStateSet = intArrayOf(R.attr.state_with_image)

    /**
     * The image rendered behind the texts, hidden until a bitmap is set.
     */
    val image: AppCompatImageView

    /**
     * The text view that shows the name.
     */
    val name: TextView

    /**
     * The text view that shows the description below the name.
     */
    val description: TextView

    init {
        // The first background is only a placeholder until setName picks one from the name.
        background = androidx.core.content.ContextCompat.getDrawable(context, backgrounds[0])
        imageContainer = RoundedFrameLayout(context).apply {
            // Duplicating the parent state lets the container and its selectable background follow
            // the cell's pressed and state_with_image states.
            isDuplicateParentStateEnabled = true
            setCornerRadius(DisplayUtils.dpToPx(10), CornerAttributes.RadiusUnit.ABSOLUTE)
        }

        image = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The alpha of 0x79 (about 47%) darkens the cover under the white text without hiding
            // it.
            foreground = ColorDrawable(0x79000000)
            visibility = View.INVISIBLE
        }

        // -1 is MATCH_PARENT, so both the image and its container fill the cell.
        imageContainer.addView(image, LayoutParams(-1, -1))
        addView(imageContainer, LayoutParams(-1, -1))

        clearImage()

        val textLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        name = createTextView(context).apply {
            setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
        }
        description = createTextView(context).apply {
            alpha = 0.50f
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        }

        textLayout.addView(name, LinearLayout.LayoutParams(-1, -2))
        textLayout.addView(
            description,
            LinearLayout.LayoutParams(
                -1, -2
            )
        )
        addView(textLayout, FrameLayout.LayoutParams(-1, -2).apply {
            gravity = Gravity.CENTER_VERTICAL
        })

        val outValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        // The theme's selectableItemBackground gives touch feedback on the container, which sits
        // beneath the texts.
        imageContainer.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Update the [hasIssueImage] state of the Cell
     *
     * @param has: True: [this] is rendering an issue, or false it is not.
     */
    private fun setHasIssueImage(has: Boolean) {
        // Drawable state is refreshed only on a real change, which avoids redundant drawable
        // updates while items are rebound.
        if (hasIssueImage != has) {
            hasIssueImage = has
            refreshDrawableState()
        }
    }

    /**
     * Set a left-to-right layout direction for [view].
     *
     * @param view: Generic [View] who's layout direction we will set
     */
    private fun setLTRLayoutDirection(view: View) {
        ViewCompat.setLayoutDirection(view, 0)
    }

    /**
     * Creates a text view styled for this cell.
     *
     * @param context: [Context] to use for resource creation
     * @return a [TextView] based on the constraints of the current context
     */
    fun createTextView(context: Context): TextView {
        return TextView(context).apply {
            setLTRLayoutDirection(this)
            setPadding(
                DisplayUtils.dpToPx(5),
                0,
                DisplayUtils.dpToPx(5),
                DisplayUtils.dpToPx(2)
            )
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_HORIZONTAL
            // Text wraps to at most two lines, and any overflow ends with an ellipsis.
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            isDuplicateParentStateEnabled = true
            // The shadow has a 4dp blur, is offset 2dp downward and is black at alpha 0x7f (about
            // 50%).
            setShadowLayer(
                DisplayUtils.dpToPx(4).toFloat(),
                0.0f,
                DisplayUtils.dpToPx(2).toFloat(),
                Color.argb(0x7f, 0, 0, 0)
            )
        }
    }

    /**
     * Clear the current image that was being rendered.
     */
    fun clearImage() {
        image.visibility = View.INVISIBLE
        image.setImageDrawable(null)
        setHasIssueImage(false)
        // Jumping to the current state skips drawable state animations, so a rebound cell switches
        // look at once.
        jumpDrawablesToCurrentState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (hasIssueImage) {
            // One extra slot is reserved for the single state in imageStateSet.
            // mergeDrawableStates writes into that slot, so without the +1 the array would be too
            // short.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(drawableState, imageStateSet)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An exact width is reused as the height spec, making the cell square. For example, an
        // exact 300px width measures the cell at 300x300.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Given a [bitmap] this will attempt to render the Bitmap over the current Image.
     *
     * @param bitmap new cover image of the item.
     */
    fun setBitmap(bitmap: Bitmap) {
        image.visibility = View.VISIBLE
        image.setImageBitmap(bitmap)
        // The image is made visible and state_with_image is added, so state-dependent drawables
        // can change their look.
        setHasIssueImage(true)
        jumpDrawablesToCurrentState()
    }

    /**
     * Shows [name] in the cell and picks the background from the CRC32 of the name.
     *
     * @param name new name that will be used for the interest.
     */
    fun setName(name: CharSequence) {
        this.name.text = name
        // CRC32.value is an unsigned 32-bit number held in a Long, so the remainder always falls
        // between 0 and backgrounds.size - 1. The same name therefore always maps to the same
        // background. For example, a value of 11 selects index 3.
        val background = backgrounds[(name.toString().toByteArray(Charsets.UTF_8)
            .let { CRC32().apply { update(it) } }.value
            % backgrounds.size).toInt()
            .let { if (it < 0) -it else it }]
        setBackground(androidx.core.content.ContextCompat.getDrawable(context, background))
    }
}
