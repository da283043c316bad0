/*
 * A PublicationsSectionView variant for the featured carousel that supplies its own page size,
 * cell factory and cell dimensions. When hotSpotContent is set, the width and height use the
 * regular publication cell sizes instead of the featured ones.
 */
package com.evsanor.pressreader.android.publications.view

import app.publications5.BaseNewspaperAdapter
import app.publications5.FeaturedThumbnailCellFactory
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils

class PublicationsFeaturedView(
    context: Context,
    attrs: AttributeSet?,
    private val hotSpotContent: Boolean = false
) : PublicationsSectionView(context, attrs) {

    /**
     * The page size is the given width and height, unchanged.
     */
    override fun createPageSize(width: Int, height: Int): Point {
        return Point(width, height)
    }

    override fun createSectionModel(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseNewspaperAdapter {
        // The mode argument is ignored and the factory always gets Featured mode. haveIssues is
        // copied when the factory is created, so later changes to it do not reach this factory.
        return FeaturedThumbnailCellFactory(baseUrl, pageSize, true, subscription, NewspaperFilter.Mode.Featured).apply {
            haveIssues = this@PublicationsFeaturedView.haveIssues
        }
    }

    override fun getCellHeight() : Int {
        val isResized = resources.getBoolean(R.bool.publication_large_featured_section_for_tablets)
        var height = resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_height)
        // Only the first matching branch runs. hotSpotContent therefore takes priority over the
        // tablet rule, and with neither case the featured dimension is used.
        when {
            hotSpotContent -> {
                height = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)

            }
            isResized && DisplayUtils.isTablet() -> {
                val realSize = DisplayUtils.getRealScreenSize(context)
                val minSize = realSize.x.coerceAtMost(realSize.y)
                // On a tablet with the resize flag set, the height is at least 40% of the shorter
                // real screen side. For example, a 1600x2560 screen gives at least 640 px, and a
                // larger featured dimension is kept.
                height = height.coerceAtLeast((minSize * 0.4).toInt())

            }
        }

        return height
    }

    override fun getCellWidth(): Int {
        return when {
            hotSpotContent -> resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            else -> resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_width)
        }
    }
    override fun getCellSpacing(): Int = resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)
}
