package app.homefeed

import hub.items.HubEntry

/**
 * Marks the wrapping [CachedFeed] as loaded once its cached items were read.
 */
class MarkLoadedFunction(
    private val feed: CachedFeed<ArticleSource>
) : (@ParameterName(name = "from") List<HubEntry>) -> Unit {
    override fun invoke(result: List<HubEntry>) {
        // The list itself is ignored. Reaching this step is what sets the flag.
        feed.loaded = true
    }
}
