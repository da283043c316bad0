package app.talverex

/** Which article list an article screen or flow shows; kept in fragment arguments by name. */
enum class ViewMode {
    None, TopNews, Bookmarks, Search, Category, Similar, SmartFlow, TextView
}
