package app.books2

/**
 * A book as a search result lists it: the same fields as a book's details.
 */
typealias BookHeader = Book
