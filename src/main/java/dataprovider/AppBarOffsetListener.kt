/*
 * Animates the collapsing header from the app bar's scroll offset. offsetPercent is 1 when the bar
 * is fully expanded and 0 when it is fully collapsed. The icon and the follow button fade out as
 * the bar collapses, and the icon shrinks. The title holder shrinks toward 60% and slides left by
 * up to holderOffset.
 */
package dataprovider

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.hc.R
import kotlin.math.abs

class AppBarOffsetListener(val fragment: SimilarFlowFragment, val holderOffset: Int) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // 1 when the app bar is fully expanded, 0 when it is fully collapsed
        val totalScrollRange = fragment.appBarLayout.totalScrollRange.toFloat()
        val offsetPercent = 1f - abs(verticalOffset.toFloat() / totalScrollRange)
        val mappedScaleRange = 0.6f
        // Maps offsetPercent from 0..1 onto a scale of 0.6..1; for example, at half collapse (0.5)
        // the scale is 0.6 + 0.5 * 0.4 = 0.8.
        val mappedScale = mappedScaleRange + offsetPercent * (1f - mappedScaleRange)
        // Equals holderOffset * (1 - offsetPercent), so it is 0 when the bar is expanded and
        // holderOffset when collapsed; it is negated below so the holder moves left.
        val mappedTranslateX = -holderOffset * offsetPercent + holderOffset

        appBarLayout.findViewById<View>(R.id.iv_icon).let {
            it.alpha = offsetPercent
            it.scaleX = offsetPercent
            it.scaleY = offsetPercent
        }
        fragment.bFollowButton.alpha = offsetPercent
        fragment.llHolder.translationX = -mappedTranslateX
        fragment.llHolder.scaleX = mappedScale
        fragment.llHolder.scaleY = mappedScale
    }
}
