package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/**
 * A publication logo over a placeholder while it loads: the logo image with a small progress
 * indicator on top. logoState tells whether the logo failed to load (then the placeholder logo
 * stays visible).
 */
class LogoLoaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Load state of the logo. */
    class LogoState {
        @JvmField var error: Boolean = false
    }

    val logoState = LogoState()

    val logoView = ImageView(context)
    val progressView = ProgressBar(context)

    init {
        addView(logoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLogoProgressVisibility(visibility: Int) {
        progressView.visibility = visibility
    }

    fun setLogoVisibility(visibility: Int) {
        logoView.visibility = visibility
    }
}
