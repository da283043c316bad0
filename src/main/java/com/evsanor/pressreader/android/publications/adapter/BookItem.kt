/*
 * Adapts a Book to the rounded-cover thumbnail model, taking the cover source and reader launcher
 * from the owning HubItemAdapter and forwarding bindView to the adapter listener's onBookSelected.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View

import book.BookOpener as OpenBookHelper
import app.books2.Book
import catalog2.Catalog
import newspaper.RoundedCover
import io.reactivex.disposables.CompositeDisposable as SubscriptionGroup

class BookItem(
    private val adapter: HubItemAdapter,
    private val book: Book,
    subscription: SubscriptionGroup,
    pageWidth: Int,
    pageHeight: Int
) : RoundedCover(book, subscription, "", pageWidth, pageHeight) {
    private val openBookHelper: OpenBookHelper = adapter.openBookHelper
    private val readerHelper: Catalog? = adapter.readerHelper

    /**
     * readerHelper may be null; it is returned unchanged as the cover source.
     */
    override fun getCoverSource(): Catalog? {
        return readerHelper
    }

    override fun getReaderLauncher(): OpenBookHelper {
        return openBookHelper
    }

    override fun bindView(context: Context?, view: View, checked: Boolean) {
        adapter.listener.onBookSelected(book)
    }
}
