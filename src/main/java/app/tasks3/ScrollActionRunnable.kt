package app.tasks3

import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import androidx.core.widget.NestedScrollView
import app.flow2.ArticleTextViewFragment
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.reading.simple.ArticleImages

/**
 * Runnable that performs one of several posted layout and scroll actions on [target]; [kind] selects the action.
 */
class ScrollActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    /**
     * Each kind casts target to a single type; a mismatch throws ClassCastException. (The order
     * screen's refresh of another version is in ScrollActionRunnableOtherBranches, out of the build.)
     */
    override fun run() {
        when (kind) {
            0 -> (target as PendingUpdater).flush()
            1 -> {
                val fragment = target as BookDetailsFragment
                val visibleArea = fragment.scrollView
                if (visibleArea != null) {
                    val anchor = fragment.descriptionView
                    if (anchor != null) {
                        // Skip scrolling when the anchor already lies inside the visible area.
                        val rect = Rect()
                        visibleArea.getDrawingRect(rect)
                        var offsetTop = 0.0f
                        var current: View = anchor
                        // Walks up until a NestedScrollView; a parent that is not a View before
                        // that throws ClassCastException.
                        while (current !is NestedScrollView) {
                            // y includes translation, while the scroll below sums top, which does
                            // not.
                            offsetTop += current.y
                            current = current.parent as View
                        }
                        val offsetBottom = anchor.height + offsetTop
                        // Strict bounds, e.g. drawing rect 0..800 with the anchor at 100..300
                        // skips; an anchor touching an edge still scrolls.
                        if (rect.top < offsetTop && rect.bottom > offsetBottom) {
                            return
                        }
                    }
                    val scrollView = fragment.scrollView
                    if (scrollView != null) {
                        val view = fragment.descriptionView
                        if (view != null) {
                            // Sum the anchor's top offsets up to the scroll view, at most 10 levels deep.
                            var top = view.top
                            var parent: ViewParent? = view.parent
                            // Stops after 10 ancestors even when the scroll view was not reached,
                            // so deeper offsets are left out.
                            for (step in 0 until 10) {
                                val parentView = parent as View
                                if (parentView === scrollView) {
                                    break
                                }
                                top += parentView.top
                                parent = parentView.parent
                            }
                            // Passes deltas: x returns to 0, and y moves by top - scrollY, e.g.
                            // top 1200 with scrollY 400 gives 800.
                            scrollView.smoothScrollBy(0 - scrollView.scrollX, top - scrollView.scrollY)
                            return
                        }
                    }
                }
            }
            2 -> (target as ArticleTextViewFragment).updateContent(true)
            3 -> (target as PageSliderView).resetSectionItems()
            4 -> {
                val images = (target as ArticleImages.LayoutRunnable).`this$0`
                val width = images.width
                // Lays out with the width the view has at the moment this runs.
                images.layoutImages(images.layoutItems, images.layoutGap, images.layoutColumns, width)
            }
        }
    }
}
