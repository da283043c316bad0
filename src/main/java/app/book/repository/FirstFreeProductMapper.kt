/*
 * Picks an access state from a book's purchase products. It returns Purchase for the first product
 * priced exactly 0, Unknown when the list is non-empty but has no free product, and NotAvailable
 * when the list is empty.
 */
package app.book.repository

import app.books2.BookPurchaseProduct
import app.books2.BookAccessState
import io.reactivex.Single

object FirstFreeProductMapper : (List<BookPurchaseProduct>) -> Single<BookAccessState> {
    override fun invoke(products: List<BookPurchaseProduct>): Single<BookAccessState> {
        // For prices [4.99, 0, 0], the first zero-priced product is chosen.
        val freeProduct = products.firstOrNull { it.getPrice() == 0F }
        return Single.just(
            when {
                freeProduct != null -> BookAccessState.Purchase(freeProduct)
                products.isNotEmpty() -> BookAccessState.Unknown
                else -> BookAccessState.NotAvailable
            }
        )
    }
}
