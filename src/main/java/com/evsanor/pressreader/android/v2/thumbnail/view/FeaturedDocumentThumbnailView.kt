/*
 * Inflates a layout into this frame and, based on that layout, marks the thumbnail size as
 * explicit or not.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.evsanor.pressreader.android.hc.R

open class FeaturedDocumentThumbnailView(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs) {

  /**
   * init reads this, so an override runs before the subclass's own properties are set and must not
   * depend on them.
   */
  open val layoutId: Int
    get() = R.layout.thumbnail_view

  init {
    LayoutInflater.from(context).inflate(layoutId, this)

    // The inflated layout must contain a view with id thumbnail, or reading its layoutParams
    // fails.
    val layoutParams = findViewById<View>(R.id.thumbnail).layoutParams
    // Explicit only when neither dimension is WRAP_CONTENT; for example, a width of 100 with a
    // height of WRAP_CONTENT gives false.
    setThumbnailSizeExplicit(layoutParams.width != LayoutParams.WRAP_CONTENT
        && layoutParams.height != LayoutParams.WRAP_CONTENT)
  }

  fun setThumbnailSizeExplicit(explicit: Boolean) {

  }
}
