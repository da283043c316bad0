/*
 * Binds a section header and, for description items, turns it into a larger title with a visible
 * subtitle line. The generic bind casts the entry to SearchSectionItem and hands off to
 * bindSectionItem. That method always applies the section type, and reshapes the header only when
 * the item is a SectionDescriptionItem; other items keep the base layout.
 */
package app.feed.cards

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.talverex.ViewMode
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.HubEntry
import hub.items.SearchSectionItem
import hub.items.SectionDescriptionItem

class DescriptionSectionHolder(view: View) :
    SectionHeaderViewHolder(view) {

    override fun bind(
        service: Service,
        item: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        bindSectionItem(
            service,
            item as SearchSectionItem,
            listener,
            articlePreviewLayoutManager,
            mode
        )
    }

    override fun bindSectionItem(
        service: Service,
        item: SearchSectionItem,
        listener: HomeFeedCallbacks,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        bindSectionType(item.section, listener)

        if (item is SectionDescriptionItem) {
            (titleContainer.parent as View).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val parent = headerView
            val description = parent.findViewById<TextView>(R.id.description)

            val textSize = parent.context.resources.getDimension(R.dimen.section_header_font_large)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            titleView.text = item.title

            // The description view may be absent from the layout, so every use of it is
            // null-checked.
            if (description != null) {
                description.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    parent.context.resources.getDimension(R.dimen.section_header_font_subtitle)
                )
            }

            description?.text = item.subtitle
            description?.visibility = View.VISIBLE
            // Hides the label so only the title and description show.
            labelView.visibility = View.GONE
        }
    }

    /**
     * Root view of the holder; it is set during construction and read only inside bind calls,
     * which come later.
     */
    private val headerView = view

    companion object {
        const val viewType5 = 0
    }
}
