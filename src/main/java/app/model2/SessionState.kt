package app.model2

/**
 * The radio session of one issue: its sections and articles (the navigator) and the article that
 * plays (the navigator's section and page index). Each change is posted on the bus, so the media
 * notification follows it.
 */
class SessionState(val navigator: PageNavigator) {
    private var stopped = false

    fun isStopped(): Boolean = stopped

    fun stop() {
        stopped = true
    }

    fun current(): ArticleSummary? = navigator.getPage(navigator.sectionIndex, navigator.pageIndex)

    fun currentId(): String? = current()?.articleId

    /** Moves to the article with this id; false when the issue has none. */
    fun moveTo(articleId: String): Boolean {
        for (section in 0..navigator.getLastSectionIndex()) {
            for (page in 0..navigator.getLastPageIndex(section)) {
                if (navigator.getPage(section, page)?.articleId == articleId) {
                    navigator.sectionIndex = section
                    navigator.pageIndex = page
                    return true
                }
            }
        }
        return false
    }

    /** The next article, into the next section after a section's last one; null at the end. */
    fun next(): ArticleSummary? {
        if (navigator.pageIndex < navigator.getLastPageIndex(navigator.sectionIndex)) {
            navigator.pageIndex++
        } else if (navigator.sectionIndex < navigator.getLastSectionIndex()) {
            navigator.sectionIndex++
            navigator.pageIndex = 0
        } else {
            return null
        }
        return current()
    }

    /** The previous article, back into the previous section's last one; null at the start. */
    fun previous(): ArticleSummary? {
        if (navigator.pageIndex > 0) {
            navigator.pageIndex--
        } else if (navigator.sectionIndex > 0) {
            navigator.sectionIndex--
            navigator.pageIndex = maxOf(0, navigator.getLastPageIndex(navigator.sectionIndex))
        } else {
            return null
        }
        return current()
    }
}
