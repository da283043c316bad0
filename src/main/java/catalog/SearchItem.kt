/*
 * Models the entries a search list shows: named entries carry display text, while header, divider
 * and load-more are singletons.
 */
package catalog

import com.google.gson.JsonObject

sealed class SearchItem {

    open class NamedItem(open val name: String) : SearchItem()

    object HeaderItem : SearchListItem()
    open class SearchListItem : SearchItem()
    object DividerItem : SearchListItem()
    object LoadMoreItem : SearchListItem()

    data class HistoryItem(override val name: String) : NamedItem(name)
    data class StorySuggestionItem(override val name: String) : NamedItem(name)
    /**
     * Only the JsonObject constructor is public, so the name always comes from the object's name
     * member.
     */
    data class TrendingItem private constructor(override val name: String) : NamedItem(name) {
        constructor(obj: JsonObject) : this(name = obj.get("name").asString)
    }
}
