/*
 * A frame that inflates publications_row_view, keeps its inner LinearLayout, and holds pools of
 * thumbnail and space views. recycleChildren moves thumbnails and Space views from the layout into
 * those pools and resets the thumbnails. It then empties the layout and clears the shared
 * subscription.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

open class PublicationsRowView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * recycleChildren fills these pools. No code in this class takes views back out.
     */
    internal val thumbnailViews = mutableListOf<View>()
    internal val detachedThumbnails = mutableListOf<View>()

    internal val detachedSpaces = mutableListOf<View>()
    internal val spaceViews = mutableListOf<View>()

    var itemCount = 0
    var itemLimit = 0
    var haveIssues: Boolean = false
    var linkedService: Boolean = false

    /**
     * recycleChildren clears this, which disposes the current subscriptions but leaves the
     * container able to take new ones.
     */
    val subscription = CompositeDisposable()
    internal lateinit var linearLayout: LinearLayout

    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context).inflate(R.layout.publications_row_view, this)?.run {
            linearLayout = findViewById(R.id.list)
        }
    }

    fun recycleChildren() {
        linearLayout.run {
            for (i in 0 until childCount) {
                // The indexes stay valid because children are only removed after the loop
                // finishes.
                val child = getChildAt(i) ?: throw IndexOutOfBoundsException()
                if (child is ThumbnailView) {
                    thumbnailViews.add(child)
                    child.resetThumbnail()
                } else if (child is Space) {
                    spaceViews.add(child)
                }
            }
            // Children that are neither ThumbnailView nor Space are removed without being pooled.
            removeAllViews()
            subscription.clear()
        }
    }
}
