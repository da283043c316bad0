/*
 * Handles clicks from book list rows on behalf of a BooksCatalogFragment. A book click opens the
 * book page with the book's cid under "book_id", the same key BookDetailsFragment reads. See-all
 * reloads that group's books off the main thread and forwards the result to the view model. A
 * filter change opens the catalog for that filter.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.nav.AppNavigator as NavigationController
import app.di4.AppContainer
import app.books2.Book
import app.books2.BookGroup
import app.books3.BooksListFilterForwarder
import app.books3.ErrorLogger

class BooksListListener(private val fragment: BooksCatalogFragment) : BooksListItemView.BooksListItemListener {
    override fun onBookClick(book: Book) {
        val bundle = Bundle()
        bundle.putString("book_id", book.cid)
        AppContainer.getInstance().profileProvider.openBookPage(fragment.routerFragment, bundle)
    }

    override fun onSeeAllClick(booksListItem: BookGroup) {
        val viewModel = fragment.viewModel
        // Loading runs on the io scheduler and results arrive on the main thread. Errors go to
        // ErrorLogger.
        val disposable = viewModel.booksRepository.loadBooks(booksListItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BooksListFilterForwarder(viewModel), ErrorLogger)
        // The subscription is kept in the view model's disposables, so it is cleared along with
        // them.
        viewModel.disposables.add(disposable)
    }

    override fun onFilterChanged(filter: NewspaperFilter) {
        val router = NavigationController.from(fragment.context)
        val routerFragment = fragment.findRouterFragment()
        NavigationController.openCatalog(router, routerFragment, filter, false, false)
    }
}
