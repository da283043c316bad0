package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * The server refused a book download because the account reached its download limit (HTTP 429).
 */
class BookDownloadingLimitException : Exception("Book downloading limit reached")
