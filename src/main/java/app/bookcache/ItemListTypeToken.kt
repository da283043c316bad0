/*
 * Carries the generic ArrayList<Book> type so Gson can build book lists.
 */
package app.bookcache

import app.books2.Book
import com.google.gson.reflect.TypeToken

class ItemListTypeToken : TypeToken<ArrayList<Book>>()
