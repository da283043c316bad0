package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * The book has to be bought before it can be read.
 */
class PaidBookException : Exception("Book has to be purchased")
