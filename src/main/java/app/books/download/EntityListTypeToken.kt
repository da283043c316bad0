/*
 * Captures ArrayList<MyLibraryBookSingleItem> as a runtime Type so Gson can deserialize that list.
 */
package app.books.download

import app.books2.MyLibraryBookSingleItem
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class EntityListTypeToken : TypeToken<ArrayList<MyLibraryBookSingleItem>>()
