package app.model2

/** What the radio player reads aloud: an issue, the home feed, or one article. */
enum class ViewMode {
    ISSUE, HOME_FEED, SINGLE_ARTICLE
}
