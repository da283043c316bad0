/*
 * Shows the user's library items as a sectioned filter list in a RecyclerView. Binding a view
 * model subscribes to its item state, and each emission goes through buildItems. buildItems groups
 * items by cid or preview key, splits the groups into per-cid books, and places the books into
 * sections by previewed state and item type. It then attaches catalog entries for downloaded
 * issues. The resulting open requests replace the adapter's items on the main thread. The adapter
 * is created in init and is shared by the RecyclerView and buildItems, which takes its context for
 * section titles.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import app.book.BookItemList
import app.book.ItemWrapper
import app.book.OpenRequest
import app.library.MyLibraryItem
import app.publications3.MyLibraryViewModel
import java.util.Hashtable
import java.util.LinkedList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers

class DownloadedFilterPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Assigned once in init and installed on the RecyclerView, so the adapter the observer reads
     * back from the RecyclerView is this same instance.
     */
    private val adapter: FilterListAdapter?

    private var viewModel: MyLibraryViewModel? = null
        set(viewModel) {
            field = viewModel
            if (viewModel == null) {
                return
            }

            // buildItems runs upstream of observeOn, so only the adapter update below is
            // guaranteed to run on the main thread.
            val observable = viewModel.itemsState.subscribeOn(Schedulers.io()).map { myLibraryItems ->
                adapter?.let { buildItems(it, myLibraryItems.data as List<*>?) }
            }.observeOn(AndroidSchedulers.mainThread())
            val observer = LambdaObserver<List<OpenRequest>?>({ list: List<OpenRequest>? ->
                val data = list!!.toMutableList()
                val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
                with(recyclerView.adapter as FilterListAdapter) {
                    items = data
                    notifyDataSetChanged()
                }
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            observable.subscribe(observer)
            // Kept in the composite so this subscription can be disposed together with any others
            // it holds.
            disposables.add(observer)
        }

    private fun buildItems(
        adapter: FilterListAdapter,
        libraryItems: List<*>?
    ): List<OpenRequest> {
        // The cast list may be null or mixed; filterIsInstance keeps only MyLibraryItem entries,
        // and orEmpty turns null into an empty list before sorting by title.
        var sortedItems =
            libraryItems?.filterIsInstance<MyLibraryItem>().orEmpty().sortedWith(compareBy { it.title })
        val result = ArrayList<OpenRequest>()

        val organizedItems = Hashtable<String, BookItemList>()
        /*
         * Organize items,
         * items without a previewUrl or whose previewUrl is their own cid are grouped first
         */
        val listToRemove = LinkedList<MyLibraryItem>()
        for (item in sortedItems) {
            // An item with no preview key, or one that points at itself, is keyed by its own cid.
            // For example, with sorted items A (cid x, no previewUrl), B (cid y, previewUrl x) and
            // C (cid x, previewUrl x), A and C land under x here.
            if (item.previewUrl == null || item.cid == item.previewUrl) {
                listToRemove.add(item)
            }
        }
        // remove the items from sorted item
        for (rItem in listToRemove) {
            // Each pass copies the list and removes the first element equal to rItem, so only
            // items with a distinct preview key are left for the next loop.
            sortedItems = sortedItems.toMutableList().apply {
                remove(rItem)
            }
            var list = organizedItems[rItem.cid]
            if (list == null) {
                list = BookItemList()
                organizedItems[rItem.cid] = list
            }
            list.add(ItemWrapper(rItem))
        }

        // remaining items are grouped by their previewUrl
        for (item in sortedItems) {
            // Continuing the example, B joins key x, so that group becomes [A, C, B].
            val key = item.previewUrl
            var list2 = organizedItems[key]
            if (list2 == null) {
                list2 = BookItemList()
                organizedItems[key] = list2
            }
            list2.add(ItemWrapper(item))
        }

        // look up the catalog issues of the grouped cids
        val issues = Hashtable<String, CatalogIssue>()
        if (organizedItems.isNotEmpty()) {
            // create filter for search function
            val filter = createAllFilter().apply {
                // The keys mix cids and preview keys, so a single query covers every group.
                this.cids = ArrayList(organizedItems.keys)
            }
            for (issue in AppContainer.instance.sessionStore.getNewspapers(filter, null)) {
                issues[issue.cid] = issue
            }
        }

        // build books
        val books = ArrayList<BookItemList>()
        // Within each group, items are split again by their own cid. In the example, group x
        // yields the books [A, C] and [B].
        for (list3 in organizedItems.values) { // build sections
            val hash = Hashtable<String, BookItemList>()
            for (i3 in list3.indices) {
                val pubData = list3[i3].item.cid
                if (hash.containsKey(pubData)) {
                    hash[pubData]?.add(list3[i3])
                } else {
                    val le = BookItemList()
                    le.add(list3[i3])
                    hash[pubData] = le
                }
            }
            books.addAll(hash.values)
        }

        books.sortWith(
            compareBy { it[0].item.title }
        )

        // Five passes: previewed issues, newspapers, magazines, documents, and a final pass that
        // takes whatever is left.
        for (i in 0..4) { // add sections by type
            var addTitle = false
            var j = 0
            while (j < books.size) {
                val book = books[j]
                val pubData = book[0].item
                val issue = issues[pubData.cid]
                // The item's own catalogEntry takes precedence; the looked-up issue type is only a
                // fallback when that is null.
                var type = pubData.catalogEntry
                if (type == null && issue != null) {
                    type = issue.itemType
                }

                val context = adapter.context

                var title: String? = null
                when (i) {
                    0 -> {
                        if (issue != null && issue.previewed) {
                            title = context.getString(R.string.my_publications)
                        }
                    }
                    1 -> {
                        if (type == CatalogIssue.ItemType.Newspaper) {
                            title = context.getString(R.string.newspapers)
                        }
                    }
                    2 -> {
                        if (type == CatalogIssue.ItemType.Magazine) {
                            title = context.getString(R.string.magazines)
                        }
                    }
                    3 -> {
                        if (type == CatalogIssue.ItemType.Document) {
                            title = context.getString(R.string.hotspot_content)
                        }
                    }
                    4 -> {
                        if (type == CatalogIssue.ItemType.Book) {
                            title = context.getString(R.string.books)
                        }
                    }
                }
                // In passes 0 to 3, a book without a title stays in the list for a later pass. In
                // pass 4 this test is always false, so every remaining book is taken, with a null
                // title unless it is a Book.
                if ((i < 4 && TextUtils.isEmpty(title))) {
                    j++
                    continue
                }
                // j is not advanced because removal shifts the next book into index j.
                books.removeAt(j)

                val item = FilterListAdapter.addFilterItem(result, book[0], book, false)

                // Only the first book placed in each pass carries the section title. addTitle
                // resets per pass, and in pass 4 that first title may be null.
                if (!addTitle) {
                    item.title = title
                    addTitle = true
                }

                if (!book.isEmpty()) {
                    book.sortWith(
                        compareBy<ItemWrapper> { it.item.title }
                    )
                    // Nothing else in this loop shrinks the book, so it ends only when
                    // addFilterItem removes entries from it.
                    while (!book.isEmpty()) {
                        FilterListAdapter.addFilterItem(result, book[0], book, true)
                    }
                }
            }
        }

        // remove titles from filter options
        var c = 0
        for (o in result) {
            if (!TextUtils.isEmpty(o.title)) {
                c++
            }
        }

        // A single titled section gets no header, so all titles are cleared.
        if (c == 1) {
            for (o in result) {
                o.title = null
            }
        }

        // With several sections, each entry's documentId takes its document title and automatic
        // opening is turned off.
        if (c > 1) {
            for (o in result) {
                o.documentId = o.document.title
                o.autoOpen = false
            }
        }

        // A lone entry leaves nothing to filter, so the list is emptied and returned below.
        if (result.size == 1) {
            result.clear()
        }
        if (organizedItems.isEmpty() || result.isEmpty()) {
            return result
        }

        val downloadedIssueIds = AppContainer.instance.dataStorageNotifier().getDownloadedIssues(false)

        if (downloadedIssueIds.isEmpty()) {
            return result
        }

        val filter = createAllFilter().apply {
            this.downloadIds = downloadedIssueIds
            // Entries whose document has a null cid are left out of the query.
            this.cids = result.mapNotNull {
                it.document.cid
            }
        }
        val set = Hashtable<String, CatalogIssue>(result.size)
        for (issue in AppContainer.instance.sessionStore.getNewspapers(filter, null)) {
            set[issue.cid] = issue
        }

        for (openRequest in result) {
            // Entries whose cid is not among the downloaded issues get a null catalogEntry.
            openRequest.catalogEntry = set[openRequest.document.cid]
        }

        return result
    }

    private val disposables = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_filter_panel_view, this)

        val filterAdapter = FilterListAdapter(context)
        filterAdapter.listener = {
            this@DownloadedFilterPanelView.adapter?.onClearAll()
        }
        adapter = filterAdapter

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun bindViewModel(viewModel: MyLibraryViewModel) {
        this.viewModel = viewModel
    }

    companion object {
        const val initialPosition = 0
    }

    /**
     * Reads the adapter back from the RecyclerView; it is the one set in init.
     */
    fun setIsPopup(isPopup: Boolean) {
        (findViewById<RecyclerView>(R.id.recycler_view).adapter as FilterListAdapter).apply {
            isExpanded = isPopup
        }
    }
}
