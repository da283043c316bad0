/*
 * Binds a search section item into a section-header card. bind narrows the generic entry to
 * SearchSectionItem and hands it to bindSectionItem. That method binds the header from the item's
 * article. For footer items it also shows the footer text and a label whose click is sent back to
 * the listener through ArticleActionClickListener.
 */
package app.feed.cards

import android.view.View
import app.talverex.ViewMode
import app.pdf.ArticleImageLoader as BindExtras
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import feedui.HomeFeedCallbacks
import hub.items.SearchSectionItem
import hub.items.SectionFooterItem
import hub.items.HubEntry as SectionItem

class ArticleBookmarkHolder(itemView: View): SectionHeaderViewHolder(itemView) {
    override fun bind(service: Service, item: SectionItem, listener: HomeFeedCallbacks, extras: BindExtras, articlePreviewLayoutManager: PageSizer, mode: ViewMode) {
        bindSectionItem(service, (item as SearchSectionItem), listener, articlePreviewLayoutManager, mode)
    }

    public override fun bindSectionItem(service: Service, item: SearchSectionItem, listener: HomeFeedCallbacks, articlePreviewLayoutManager: PageSizer, mode: ViewMode) {
        bindHeader(item.article, listener)
        // For items that are not footers, only the header is bound here, and the title text and
        // label are left untouched.
        val footer = (item as? SectionFooterItem)
        if (footer != null) {
            titleView.text = footer.text
            labelView.apply {
                // A hidden footer uses GONE rather than INVISIBLE, so the label takes no space in
                // the card.
                visibility = if (!footer.isHidden) View.VISIBLE else View.GONE
                setOnClickListener(ArticleActionClickListener(listener, item, this@ArticleBookmarkHolder))
            }
        }
    }

    companion object {
        val BASE_VIEW_TYPE = 0
    }
}
