/*
 * Forwards a click to the feed listener's onSectionAction, passing the footer item's article and
 * the holder's label view.
 */
package app.feed.cards

import android.view.View
import feedui.HomeFeedCallbacks
import feedui.HomeFeedListener
import hub.items.SearchSectionItem
import hub.items.SectionFooterItem

class ArticleActionClickListener(val listener:HomeFeedCallbacks, val model: SearchSectionItem, val holder: ArticleBookmarkHolder) : View.OnClickListener {
    /**
     * Both casts are unchecked, so a listener that is not a HomeFeedListener, or a model that is
     * not a SectionFooterItem, throws ClassCastException.
     */
    override fun onClick(v: View) {
        (listener as HomeFeedListener).onSectionAction(
                (model as SectionFooterItem).article,
                holder.labelView)
    }
}
