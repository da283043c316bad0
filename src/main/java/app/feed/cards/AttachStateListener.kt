/*
 * Removes the holder's title and description layout listeners when the view it is registered on
 * leaves the window; attaching does nothing.
 */
package app.feed.cards

import android.view.View

class AttachStateListener(private val owner: SimilarArticlePreviewHolder) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    /**
     * The description view may be absent, so only the title listener is removed without a check.
     */
    override fun onViewDetachedFromWindow(v: View) {
        val holder = owner
        holder.titleView.removeOnLayoutChangeListener(holder.titleLayoutListener)
        val descriptionView = holder.descriptionView
        if (descriptionView != null) {
            descriptionView.removeOnLayoutChangeListener(holder.descriptionLayoutListener)
        }
    }
}
