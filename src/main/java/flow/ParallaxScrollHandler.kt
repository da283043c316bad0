package flow

import com.evsanor.pressreader.android.view.ParallaxScrollView

/**
 * The article scroll view's listener: the details view it scrolls, the scroll view itself and the
 * header that reacts to the scroll. ParallaxScrollView reads the three on every scroll step.
 */
class ParallaxScrollHandler(
    @JvmField val detailsView: Any,
    @JvmField val scrollView: Any,
    @JvmField val headerBinder: Any
) : ParallaxScrollView.ScrollListener
