/*
 * Shows promotional banners as a horizontally scrolling row. All setup happens in the constructor:
 * a horizontal layout manager, padding from dimension resources and a spacing decoration between
 * cells. The listener is only stored here; nothing in this class calls it.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import velmelio.SpacingItemDecoration as SpaceItemDecoration

class BannersView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    var listener: BannerListener? = null

    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val space = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellMargin = resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_cell_spacing)
        val margin = resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_top_spacing)
        setPadding(space, margin, space, margin)
        // Turning off clipping keeps the side padding as an inset for the first and last banners,
        // while scrolled banners can still draw into it.
        clipToPadding = false
        addItemDecoration(SpaceItemDecoration(cellMargin))
    }

    interface BannerListener {
        fun onBannerClicked(url: String, title: String)
        fun onBannersDismissed()
    }
}
