/*
 * Converts a BookSingleBookmark to and from a JSON object with the keys title, text and location,
 * using Moshi adapters for String and for a list of Locator. Reading records in a bit mask which
 * keys appeared. When all three did, the ordinary constructor builds the bookmark. Otherwise a
 * reflective constructor that takes the mask is looked up once, cached, and left to supply the
 * missing values. Writing always emits all three keys in that order.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.jalbetix.androidsdk.publication.Locator
import java.lang.reflect.Constructor

class BookSingleBookmarkJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<BookSingleBookmark>() {

    /**
     * Position in this list is the index that selectName returns in fromJson, so it must stay in
     * step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "text", "location")

    private val stringAdapter: JsonAdapter<String?>
            = moshi.adapter(String::class.java, emptySet(), "title")

    private val locatorListAdapter: JsonAdapter<List<Locator>?>
            = moshi.adapter(Types.newParameterizedType(MutableList::class.java, Locator::class.java), emptySet(), "location")
    /**
     * Holds the default-argument constructor, filled on the first partial read; threads that race
     * may each look it up, and whichever result is stored is the same constructor.
     */
    @Volatile private var constructorRef : Constructor<BookSingleBookmark>? = null
    override fun fromJson(reader: JsonReader): BookSingleBookmark {
        var title: String? = null
        var text: String? = null
        var location: List<Locator>? = null
        // Each property that is read clears its bit; -8 means all three were present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values; a repeated key overwrites
            // the earlier value, and a JSON null for any known key throws at once.
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    location = locatorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location", "location", reader)
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("RemoveRedundantCallsOfConversionMethods")
        return if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            BookSingleBookmark(title as String, text as String, location as List<Locator>)
        } else {
            // Example: with only title and text present, the mask is -1 and ~1 and ~2 = -4, so bit
            // 2 stays set and the constructor fills location from its default; the trailing null
            // is the marker argument.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BookSingleBookmark>? = this.constructorRef
                    ?: BookSingleBookmark::class.java.getDeclaredConstructor(String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor!!.newInstance(title, text, location, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BookSingleBookmark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("location")
        locatorListAdapter.toJson(writer, value_.location)
        writer.endObject()
    }

    /**
     * Yields GeneratedJsonAdapter(BookSingleBookmark); 49 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter").append("(").append("BookSingleBookmark").append(")") }

}
