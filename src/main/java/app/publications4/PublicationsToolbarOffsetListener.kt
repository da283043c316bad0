/*
 * Animates the publications toolbar title as the app bar collapses. Each offset change becomes a
 * collapse fraction that slides, lifts and shrinks the title around its left-middle edge. Nothing
 * happens when the toolbar is always collapsed. A compact-toolbar setting in the app config then
 * replaces those values with fixed ones.
 */
package app.publications4

import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import app.di4.AppContainer

class PublicationsToolbarOffsetListener(val toolbar: PublicationsToolbar) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        with(toolbar) {
            if (alwaysCollapsed) return
            val totalRange = appBarLayout.totalScrollRange
            // collapse fraction: 0 when expanded, 1 when fully collapsed
            val fading = if (totalRange != 0) Math.abs(offset.toFloat() / totalRange) else 0f
            toolbarTitle.translationX = titleOffsetX * fading
            if (hasVisibleFilters()) {
                // Fraction 0 puts the title at -titleOffsetY and fraction 1 at 0; with no visible
                // filters it stays at 0.
                toolbarTitle.translationY = titleOffsetY * (fading - 1)
            } else {
                toolbarTitle.translationY = 0f;
            }
            toolbarTitle.pivotX = 0f;
            toolbarTitle.pivotY = (toolbarTitle.height / 2).toFloat()
            // Scale falls linearly from 1 when expanded to 0.6 when collapsed; fraction 0.25 gives
            // 0.9.
            toolbarTitle.scaleX = (1 - fading) * 0.4f + 0.6f
            toolbarTitle.scaleY = (1 - fading) * 0.4f + 0.6f
            if (AppContainer.get().config().publications.compactToolbar) {
                toolbarTitle.translationX = titleOffsetX
                // In compact mode the title sits at scale 0.6 and moves up by totalScrollRange +
                // offset, so a range of 200 and an offset of -50 lift it by 150.
                toolbarTitle.translationY = -(totalScrollRange + offset).toFloat()
                toolbarTitle.pivotX = 0f
                toolbarTitle.pivotY = (toolbarTitle.height / 2).toFloat()
                toolbarTitle.scaleX = .6f
                toolbarTitle.scaleY = .6f
            }
        }
    }

}
