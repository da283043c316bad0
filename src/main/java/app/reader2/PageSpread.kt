/*
 * Builds a page from its index, which sets its number, label and section name, and flips the
 * first/last-in-spread checks for right-to-left issues.
 */
package app.reader2

class PageSpread(val index: Int, issueLayout: IssueLayout, layoutRect: IntRect) : Page() {
    init {
        pageNumber = index
        pageLabel = index.toString()
        sectionName = pageNumber.toString()
        issue = issueLayout
        bounds = layoutRect
        spreads = intArrayOf(100)
    }

    override fun isFirstInSpread(): Boolean = if (issue.isRightToLeft) index != 0 else index == 0
    override fun isLastInSpread(): Boolean = if (issue.isRightToLeft) pageNumber == 0 else pageNumber != 0

    override fun selectInViewer() {
        // Page 0 selects viewer page 1, and page 5 selects page 4.
        if (pageNumber == 0) {
            issue.issue!!.setCurrentPage(1, true)
        } else {
            issue.issue!!.setCurrentPage(pageNumber - 1, true)
        }
    }
}
