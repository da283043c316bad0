package app.book.repository

import app.books2.BookPurchaseProduct
import app.books2.BookAccessState

object FirstFreeProductMapper : (List<BookPurchaseProduct>) -> yw.s_2<BookAccessState> {
    override fun invoke(products: List<BookPurchaseProduct>): yw.s_2<BookAccessState> {
        // With prices [4.99, 0, 0], the first zero-price product is chosen.
        val freeProduct = products.firstOrNull { it.getPrice() == 0F }
        return yw.s_2.i(
            when {
                freeProduct != null -> BookAccessState.Purchase(freeProduct)
                // Products that are all priced give Unknown. An empty list gives NotAvailable.
                products.isNotEmpty() -> BookAccessState.Unknown
                else -> BookAccessState.NotAvailable
            }
        )
    }
}
