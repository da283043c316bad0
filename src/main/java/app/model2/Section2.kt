package app.model2

/** A section of an issue (e.g. "News", "Sports") and the summaries of its articles, in page order. */
data class Section2(val title: String, val pages: MutableList<ArticleSummary>)
