package app.books2

/** Whether and how the user can read a book: licensed, buyable, restricted or not offered. */
sealed class BookAccessState {
    /** The user holds an effective license. */
    data class Status(val status: BookAccessStatus) : BookAccessState()

    /** The book can be had through this product (a free one when there is one). */
    data class Purchase(val product: BookPurchaseProduct) : BookAccessState()

    /** The user may read the book but not download it. */
    object Restricted : BookAccessState()

    /** Only paid products exist for the book, or the book is unknown. */
    object Unknown : BookAccessState()

    object NotAvailable : BookAccessState()
}
