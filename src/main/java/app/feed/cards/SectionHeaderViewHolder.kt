/*
 * Renders a section header whose title, text size, bottom margin, elevation, "see all" label, menu
 * icon and top divider are all chosen by SearchSectionType. The factory inflates section_header.
 * bind casts the entry to SearchSectionItem and stores it in section, then bindSectionType sets
 * each view from the type. Both the label and the icon forward clicks to listeners built from the
 * callbacks, the type, this holder and 1.
 */
package app.feed.cards

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.talverex.ViewMode
import app.di4.AppContainer
import app.factories.AppConfiguration
import app.pdf.ArticleImageLoader
import app.publications4.SearchFilterClickListener
import app.ui4.ClickActionListener
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.HubEntry
import hub.items.SearchSectionItem
import hub.items.SearchSectionItem.SearchSectionType

open class SectionHeaderViewHolder(itemView: View) : ParallaxSectionHolder<HubEntry>(itemView) {
    /**
     * This overload does nothing; all binding goes through the six-argument bind.
     */
    override fun bind() {
    }

    /**
     * Each of these ids must exist in the inflated section_header layout.
     */
    val titleView: TextView
    val titleContainer: ViewGroup
    val actionIcon: ImageView
    val labelView: TextView
    val topDividerView: View

    init {
        titleView = itemView.findViewById(R.id.title)
        val subTitleView = itemView.findViewById<TextView>(R.id.description)
        titleContainer = itemView.findViewById(R.id.title_container)
        actionIcon = itemView.findViewById(R.id.image)
        labelView = itemView.findViewById(R.id.label)
        topDividerView = itemView.findViewById(R.id.top_divider)
        val bottomDividerView = itemView.findViewById<View>(R.id.bottom_divider)
    }

    /**
     * Final and empty, so subclasses cannot add reset steps; views are rewritten on each bind
     * instead.
     */
    final override fun resetState() {
    }

    override fun bind(
        service: Service,
        entry: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        pageSizer: PageSizer,
        mode: ViewMode
    ) {
        // The cast assumes every entry bound here is a SearchSectionItem; any other HubEntry
        // throws ClassCastException.
        bindSectionItem(service, entry as SearchSectionItem, listener, pageSizer, mode)
    }

    /** The section item last bound (the header's action hands it on with its type). */
    var section: SearchSectionItem? = null

    /**
     * The item is stored before styling, so the click listeners created below can reach it through
     * this holder.
     */
    open fun bindSectionItem(
        service: Service,
        item: SearchSectionItem,
        listener: HomeFeedCallbacks,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        section = item
        bindSectionType(item.section, listener)
    }

    fun bindSectionType(type: SearchSectionType, listener: HomeFeedCallbacks) {
        val context = itemView.context
        // An empty newspaper_details_label falls back to its placeholder, and an empty
        // home_collection_name falls back to online_stories.
        var title: CharSequence = context.getString(R.string.newspaper_details_label)
        if (title.isEmpty()) {
            title = context.getString(R.string.newspaper_details_label_placeholder)
        }
        var onlineStoriesTitle: CharSequence = context.getString(R.string.home_collection_name)
        if (onlineStoriesTitle.isEmpty()) {
            onlineStoriesTitle = context.getString(R.string.online_stories)
        }
        // NEWSPAPER and HEADER keep the newspaper details title, RSS takes the online stories
        // title, and every other type takes its own string.
        when (type) {
            // already has initial value
            SearchSectionType.NEWSPAPER -> {}

            SearchSectionType.RSS -> title = onlineStoriesTitle

            SearchSectionType.DOWNLOADED -> {
                title = context.getString(R.string.my_downloads)
            }

            SearchSectionType.BOOKMARKS -> {
                title = context.getString(R.string.saved_articles)
            }

            SearchSectionType.INTERESTS -> {
                title = context.getString(R.string.recommended_interests)
            }

            SearchSectionType.HEADER -> {}
            SearchSectionType.SEARCH_PUBLICATIONS -> title = context.getString(R.string.local_store_title)
            SearchSectionType.SEARCH_INTERESTS -> title = context.getString(R.string.userinterests_title)
            SearchSectionType.SEARCH_STORIES -> title = context.getString(R.string.stories)
            SearchSectionType.SEARCH_BOOKS -> title = context.getString(R.string.books)
        }

        titleView.text = title

        val titleTextSize: Float
        // Only NEWSPAPER and HEADER use the large font.
        when (type) {
            SearchSectionType.NEWSPAPER, SearchSectionType.HEADER -> titleTextSize =
                context.resources.getDimension(R.dimen.section_header_font_large)

            else -> titleTextSize = context.resources.getDimension(R.dimen.section_header_font)
        }
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)


        val titleLayout = titleContainer.layoutParams as ViewGroup.MarginLayoutParams
        val titleContainerPaddingBottom: Int
        // A HEADER sits flush with no bottom margin. Other types truncate the dimension to whole
        // pixels.
        when (type) {
            SearchSectionType.HEADER -> titleContainerPaddingBottom = 0
            else -> titleContainerPaddingBottom =
                context.resources.getDimension(R.dimen.section_header_padding_bottom).toInt()
        }
        titleLayout.bottomMargin = titleContainerPaddingBottom

        val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only INTERESTS headers set an elevation; other types leave the view's current value
        // untouched.
        if (type == SearchSectionType.INTERESTS) {
            val elevation = context.resources.getDimension(R.dimen.feed_interests_section_elevation)
            ViewCompat.setElevation(itemView, elevation)
        }
        val topMargin = 0
        layoutParams.topMargin = topMargin

        val action: String
        when (type) {
            // BOOKMARKS, RSS and HEADER get an empty label, which the check below hides with GONE.
            // Every other type shows "see all".
            SearchSectionType.BOOKMARKS, SearchSectionType.RSS, SearchSectionType.HEADER -> action = ""
            else -> action = context.getString(R.string.see_all)
        }
        labelView.text = action
        val visibility: Int
        if (!action.isEmpty()) visibility = View.VISIBLE else visibility = View.GONE
        labelView.visibility = visibility

        // The listener is attached even when the label is gone; a GONE view receives no clicks.
        labelView.setOnClickListener(SearchFilterClickListener(listener, type, this, 1) as View.OnClickListener)

        // Only RSS gets a menu icon, and 0 means no image.
        val resourceId = if (type == SearchSectionType.RSS) R.drawable.ic_menu_24dp else 0

        actionIcon.setImageResource(resourceId)
        // The icon shows only for RSS while the publications icon mode is Sticky.
        val iconVisibility =
            if (resourceId != 0 && AppContainer.instance.appInfo.publications.iconMode == AppConfiguration.ActionMode.Sticky) View.VISIBLE else View.GONE
        actionIcon.visibility = iconVisibility

        // INVISIBLE rather than GONE keeps the divider's space, so headers of every type take the
        // same height.
        val topDividerViewVisibility =
            if (type != SearchSectionType.RSS) View.INVISIBLE else View.VISIBLE
        topDividerView.visibility = topDividerViewVisibility

        actionIcon.setOnClickListener(ClickActionListener(listener, type, this, 1) as View.OnClickListener)
    }

    object Factory {
        /**
         * The parent only supplies layout params (attachToRoot is false), and the caller adds the
         * view.
         */
        fun create(parent: ViewGroup?): SectionHeaderViewHolder {
            val inflater = LayoutInflater.from(parent?.context)
            val view = inflater.inflate(R.layout.section_header, parent, false)
            return SectionHeaderViewHolder(view)
        }
    }

    companion object {
        const val VIEW_TYPE: Int = 0
    }
}
