/*
 * Gives Gson a TypeToken keeping the generic ArrayList<BookSingleHighlight> type despite erasure.
 */
package app.annotations

import app.sync.BookSingleHighlight
import com.google.gson.reflect.TypeToken

class HighlightsListType : TypeToken<ArrayList<BookSingleHighlight>>()
