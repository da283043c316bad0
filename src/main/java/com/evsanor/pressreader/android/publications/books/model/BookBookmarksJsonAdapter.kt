/*
 * Moshi adapter for BookBookmarks, reading and writing an object whose only recognised key is
 * bookmarks. The list is handled by the adapter Moshi resolves for List<BookSingleBookmark>, so
 * each element goes through that element type's adapter.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookBookmarksJsonAdapter(moshi: Moshi) : JsonAdapter<BookBookmarks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bookmarks")

    /**
     * Types.newParameterizedType keeps the element type, which a plain List class would lose.
     */
    private val listOfBookSingleBookmarkAdapter: JsonAdapter<List<BookSingleBookmark>> = moshi.adapter<List<BookSingleBookmark>>(Types.newParameterizedType(List::class.java, BookSingleBookmark::class.java), emptySet<Annotation>(), "bookmarks")

    override fun fromJson(reader: JsonReader): BookBookmarks {
        var result: BookBookmarks? = null
        reader.beginObject()
        var bookmarks: List<BookSingleBookmark>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null list is an error, but an absent key is not.
                0 -> bookmarks = this.listOfBookSingleBookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmarks",
                        "bookmarks", reader)
            }
        }
        reader.endObject()
        // Without the key the constructor default applies, so {} reads as an empty list.
        result = if (bookmarks != null) BookBookmarks(bookmarks) else BookBookmarks()
        return result
    }

    /**
     * Always writes the bookmarks key, even when the list is empty.
     */
    override fun toJson(writer: JsonWriter, value: BookBookmarks?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("bookmarks")
            this.listOfBookSingleBookmarkAdapter.toJson(writer, value.bookmarks)
            writer.endObject()
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(").append("BookBookmarks").append(')')
        val name = sb.toString()
        return name
    }
}
