/*
 * Builds a text-only interest cell in code: a single-line white label and an optional small
 * subscribe icon at the right edge. The cell and every child are forced to LTR layout, so the
 * right-side icon and the label's extra right padding stay on the same side in RTL locales.
 * Pressing scales the cell through the inherited drawable-state hook.
 */
package com.evsanor.pressreader.android.onboarding.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.ContextCompat
import display.DisplayUtils
import onboarding.PressScaleAnimator

class TextInterestCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    showSubscribeButton: Boolean = true
) : InterestCell(context, attrs) {

    override var pressAnimationHandler: PressScaleAnimator = PressScaleAnimator(this, 0.9f)

    init {
        // The setter runs before the label exists, so its resize skips the null view. The
        // applyNameTextSize call below applies the size once the TextView is created.
        nameSizeResource =
            R.dimen.interest_text_cell_name_size
        setLTRLayoutDirection(this)
        setBackgroundResource(R.drawable.interest_text_cell_background_selector)
        foreground = ContextCompat.getDrawable(context, R.drawable.interest_foreground)
        val nameView = TextView(context)
        setLTRLayoutDirection(nameView)
        nameView.setPadding(
            DisplayUtils.dpToPx(12),
            DisplayUtils.dpToPx(6),
            DisplayUtils.dpToPx(if (showSubscribeButton) 33 else 12),
            DisplayUtils.dpToPx(8)
        )
        nameView.setTextColor(Color.WHITE)
        nameView.setSingleLine()
        nameView.ellipsize = TextUtils.TruncateAt.END
        nameView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        // The label mirrors the cell's pressed and selected states, so state-based drawables on it
        // change together with the cell.
        nameView.isDuplicateParentStateEnabled = true
        name = nameView
        applyNameTextSize(context)
        addView(
            name,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        if (showSubscribeButton) {
            val subscribeSmallIcon = AppCompatImageView(context)
            setLTRLayoutDirection(subscribeSmallIcon)
            subscribeSmallIcon.setImageResource(R.drawable.interest_text_cell_subscribe_selector)
            val padding = DisplayUtils.dpToPx(6)
            subscribeSmallIcon.setPadding(padding, padding, padding, padding)
            // INVISIBLE rather than GONE keeps the icon's layout space while it is hidden.
            subscribeSmallIcon.visibility = View.INVISIBLE
            subscribeButton = subscribeSmallIcon
            val layoutParams =
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            // With a 5dp right margin, the icon sits inside the 33dp right padding reserved on the
            // label.
            layoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            layoutParams.rightMargin = DisplayUtils.dpToPx(5)
            addView(subscribeButton, layoutParams)
        }
    }

}
