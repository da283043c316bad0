package feedui

import android.widget.ImageView
import android.widget.TextView
import hub.items.SearchSectionItem

/**
 * Feed callbacks of a search results list that also fills the section headers: the image and the
 * title ("see all") of a search section.
 */
interface ItemBinder : HomeFeedCallbacks {
    fun bindImage(type: SearchSectionItem.SearchSectionType?, imageView: ImageView) {}

    fun bindTitle(type: SearchSectionItem.SearchSectionType, textView: TextView) {}
}
