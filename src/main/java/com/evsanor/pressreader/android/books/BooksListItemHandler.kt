/*
 * Handles events from a book row on the book details screen. A book tap opens that book's page. A
 * see-all request loads the group's books in the background and hands the result to the view
 * model. A filter change opens the publications list.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import app.di4.AppContainer
import app.books2.Book
import app.books2.BookGroup
import app.books3.BookDetailsErrorLogger
import app.books3.ReplaceItemAction
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.actions2.DelegatingConsumer
import app.actions2.IndexedFilter
import app.nav.AppNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

class BooksListItemHandler(val fragment: BookDetailsFragment) : BooksListItemView.BooksListItemListener {

    override fun onBookClick(book: Book) {
        val bundle = Bundle()
        // Only the book's cid goes to the opened page, under the key "book_id".
        bundle.putString("book_id", book.cid)
        AppContainer.instance.profileProvider.openBookPage(fragment.routerFragment, bundle)
    }

    override fun onSeeAllClick(booksListItem: BookGroup) {
        fragment.bookViewModel.run {
            // Loading runs on the io scheduler and the result arrives on the main thread. Success
            // goes to ReplaceItemAction built for this view model and group. Errors go to
            // BookDetailsErrorLogger.
            val single = booksRepository.loadBooks(booksListItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver(
                IndexedFilter(
                    4,
                    ReplaceItemAction(
                        this,
                        booksListItem
                    ) as (Any?) -> Any
                ), DelegatingConsumer(3, BookDetailsErrorLogger as (Any?) -> Any?)
            )
            single.subscribe(observer)
            // Adding the observer to the view model's disposables lets the pending load be
            // disposed along with them.
            disposables.add(observer)
        }
    }

    override fun onFilterChanged(filter: NewspaperFilter) {
        AppNavigator.showPublicationsList(fragment.navigator, fragment.findParentRouter(), filter, false, false)
    }
}
