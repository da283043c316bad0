/*
 * Abstract FrameLayout base for interest cells. Subclasses create the child views and assign them
 * to name, image, subscribeButton and description. This class then sizes the text from dimension
 * resources and passes pressed-state changes to a scale animator. Setting nameSizeResource or
 * descriptionSizeResource resizes the matching view at once, and a view that is still null is
 * skipped.
 */
package com.evsanor.pressreader.android.onboarding.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatImageView
import com.evsanor.pressreader.android.hc.R
import onboarding.PressScaleAnimator
import androidx.core.view.ViewCompat

abstract class InterestCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var name: TextView? = null

    var image: AppCompatImageView? = null

    var subscribeButton: ImageView? = null

    var description: TextView? = null

    @get:DimenRes
    @setparam:DimenRes
    var nameSizeResource: Int = R.dimen.interest_text_cell_name_size
        set(value) {
            field = value
            // Runs on every assignment, so setting this before name is assigned has no visible
            // effect until applyNameTextSize is called again.
            applyNameTextSize(context)
        }

    @setparam:DimenRes
    var descriptionSizeResource: Int = R.dimen.interest_text_cell_description_size
        set(value) {
            field = value
            val size =
                context.resources.getDimensionPixelSize(descriptionSizeResource)
            // Nothing reapplies this size later, so the description view must already be assigned
            // when this property is set.
            description?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }

    abstract var pressAnimationHandler: PressScaleAnimator

    open fun resetTag() {
        setTag(0)
    }

    /**
     * Final, so every subclass's press feedback goes through the animator whenever the drawable
     * state, such as pressed, changes.
     */
    final override fun drawableStateChanged() {
        super.drawableStateChanged()
        pressAnimationHandler.updateScale()
    }

    fun setLTRLayoutDirection(view: View) {
        ViewCompat.setLayoutDirection(view, View.LAYOUT_DIRECTION_LTR)
    }

    fun applyNameTextSize(context: Context) {
        val size = context.resources
            .getDimensionPixelSize(nameSizeResource)
        // The resource is already converted to pixels, so COMPLEX_UNIT_PX stops TextView from
        // scaling it by density a second time.
        name?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    fun setName(name: CharSequence) {
        this.name?.text = name
    }

    open fun setBitmap(bitmap: Bitmap) {}
}
