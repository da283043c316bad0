/*
 * Gives Gson a TypeToken keeping the generic ArrayList<BookSingleBookmark> type despite erasure.
 */
package app.annotations

import app.sync.BookSingleBookmark
import com.google.gson.reflect.TypeToken

class BookmarksListType : TypeToken<ArrayList<BookSingleBookmark>>()
