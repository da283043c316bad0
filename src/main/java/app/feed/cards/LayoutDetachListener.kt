/*
 * On detach, removes the card's current layout listener from its description view; attaching does
 * nothing.
 */
package app.feed.cards

import android.view.View

class LayoutDetachListener(private val card: ArticleCardViewHolder) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        with(card) {
            descriptionView.removeOnLayoutChangeListener(layoutListener)
        }
    }
}
