package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * The book is no longer offered, and it is not in the library.
 */
class BookNotAvailableException : Exception("Book is not available")
