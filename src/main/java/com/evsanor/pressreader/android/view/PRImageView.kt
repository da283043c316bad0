package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view of a cover. When it fills vertically, a fixed height is kept and the width follows
 * the image's aspect ratio; otherwise it measures as a plain image view.
 */
class PRImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var needFillVertically = false

    fun setNeedFillVertically(fill: Boolean) {
        if (needFillVertically != fill) {
            needFillVertically = fill
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val image = drawable
        if (needFillVertically && image != null && image.intrinsicWidth > 0 && image.intrinsicHeight > 0 &&
            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            setMeasuredDimension(height * image.intrinsicWidth / image.intrinsicHeight, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
