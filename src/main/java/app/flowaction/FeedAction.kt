package app.flowaction

/**
 * What the home flow is opened with: the article to show first (none for a plain start) and
 * whether the open came from the home screen widget.
 */
class FeedAction {
    var articleId: String? = null
    var fromWidget: Boolean = false
}
