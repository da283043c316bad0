package bookstore

/** One loaded page of the book store: its books and the cursor that asks for the next page (null at the end). */
data class BooksPage(val items: List<Any>, val cursor: String?)
