/*
 * Prepares library items before they are shown. It fills in missing page dimensions from the page
 * reader, and while either thumbnail dimension is zero it derives the view model's thumbnail size
 * and saves the height in preferences. Every item is queued as a pending book. When the list holds
 * one distinct cid, it looks up that issue in the session store and puts it first unless an item
 * is dated at or after it.
 */
package app.publications3

import app.di4.AppContainer
import app.library.MyLibraryItem
import app.reader2.Page
import display.DisplayUtils
import loading.LoadingItem

class IssueListFilter(private val viewModel : MyLibraryViewModel) : (List<MyLibraryItem>)->Any?{
    override fun invoke(list: List<MyLibraryItem>): Any? {
        list.forEach {
            // A zero in either field counts as unknown, so the size is read again.
            if (it.pageIndex == 0 || it.lastPage == 0){
                val size = Page.readSizeFromCursor(it)
                if (size != null) {
                    it.pageIndex = size.width
                    it.lastPage = size.height
                }
            }
            if (it.pageIndex != 0 && it.lastPage != 0){
                if (viewModel.thumbWidth == 0 || viewModel.thumbHeight == 0){
                    val pageNumber = viewModel.pageNumber
                    val pageCount = viewModel.pageCount
                    // Height keeps the item's ratio. For example, pageIndex 600, lastPage 800 and
                    // thumbWidth 300 give 800/600*300 = 400.
                    viewModel.thumbHeight = (it.lastPage.toFloat() / it.pageIndex * viewModel.thumbWidth).toInt()
                    // With pageCount 600 and k 0.5, maxHeight is 300. A height of 400 is then
                    // capped: width becomes 300/400*300 = 225 and height becomes 300.
                    val k = if (DisplayUtils.isLargeScreen() && pageCount > pageNumber) 0.33 else 0.5
                    val maxHeight = pageCount * k
                    val thumbHeight = viewModel.thumbHeight.toDouble()
                    if (thumbHeight > maxHeight) {
                        viewModel.thumbWidth = (maxHeight / thumbHeight * viewModel.thumbWidth).toInt()
                        viewModel.thumbHeight = maxHeight.toInt()
                    }
                    val prefs = AppContainer.instance().preferencesStore.prefs
                    with(prefs.edit()){
                        putInt("publications_last_calculated_height", viewModel.thumbHeight)
                        apply()
                    }
                }
            }
        }
        viewModel.pendingBooks.addAll(list)

        // distinct items by cid
        val seen = HashSet<String?>()
        val uniqueBy = ArrayList<MyLibraryItem>()
        list.forEach {
            if (seen.add(it.cid)){
                uniqueBy.add(it)
            }
        }
        if (uniqueBy.size == 1){
            // If every item is a LoadingItem, there is no lookup and the list comes back
            // unchanged.
            val item = list.firstOrNull { it !is LoadingItem }
            val cid = item?.cid
            val issue = when {
                item != null && cid != null -> {
                    AppContainer.instance().sessionStore.findIssue(null, cid)
                }
                else -> null
            }
            if (issue != null){
                // If some item is dated at or after the issue, the list is returned as is.
                // Otherwise a new list starts with the issue, which mixes types and is why the
                // result is Any?.
                return if (list.firstOrNull { it.issueInfo.date.time >= issue.issueDate.time } != null){
                    list
                } else {
                    mutableListOf<Any?>(issue).apply {
                        addAll(list)
                    }.toList()
                }
            }
        }

        return list
    }
}
