package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * The book's licence could not be renewed; the library item is marked renewFailed.
 */
class RenewBookFailedException : Exception("Book licence could not be renewed")
