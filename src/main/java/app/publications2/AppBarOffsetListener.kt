/*
 * Shifts the masthead view sideways in step with how far the app bar has collapsed; a fully
 * collapsed bar moves it by the owner's whole zoomOffset.
 */
package app.publications2

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.absoluteValue

class AppBarOffsetListener(private val owner: PublicationDetailsFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appbar: AppBarLayout, offset: Int) {
        val totalScrollRange = appbar.totalScrollRange
        // A zero scroll range would divide by zero, so the masthead is left unchanged.
        if(totalScrollRange != 0) {
            // E.g. offset -60 with range 120 gives 0.5, shifting by half of zoomOffset.
            val percentage = (offset.toFloat() / totalScrollRange).absoluteValue
            owner.mastheadView?.translationX = (percentage * owner.zoomOffset)
        }
    }
}
