/*
 * Captures List<BookPurchaseProduct> as a runtime Type so Gson can deserialize that list.
 */
package app.books.download

import app.books2.BookPurchaseProduct
import com.google.gson.reflect.TypeToken

internal class ItemListTypeToken : TypeToken<List<BookPurchaseProduct>>()
