/*
 * Maps BookSearchResponse to and from JSON by handing "meta" to Moshi's adapter for
 * BookSearchMetaResponse and "groups" to a List adapter of BookSearchGroupsResponse. Moshi
 * supplies the adapters for these nested types. Keys that are absent are tracked with a bit mask
 * and filled from the declared defaults through a cached reflective constructor.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.internal.Util as JsonUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

class BookSearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookSearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "groups")

    private val metaAdapter: JsonAdapter<BookSearchMetaResponse?> =
            moshi.adapter(BookSearchMetaResponse::class.java, emptySet(), "meta")

    /**
     * Types.newParameterizedType builds List<BookSearchGroupsResponse> so that Moshi can pick an
     * element adapter; a plain List class would lose the element type.
     */
    private val groupsAdapter: JsonAdapter<List<BookSearchGroupsResponse>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        BookSearchGroupsResponse::class.java), emptySet(), "groups")

    @Volatile
    private var constructorRef: Constructor<BookSearchResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BookSearchResponse)"

    override fun fromJson(reader: JsonReader): BookSearchResponse {
        reader.beginObject()
        var meta: BookSearchMetaResponse? = null
        var groups: List<BookSearchGroupsResponse>? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meta = metaAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    groups = groupsAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -4) {
            return BookSearchResponse(meta, groups)
        } else {
            // The parameter types must match the default-argument constructor exactly: MutableList
            // maps to java.util.List, followed by an Int mask and the marker class. A mismatch
            // makes getDeclaredConstructor throw NoSuchMethodException.
            @Suppress("DEPRECATION") val localConstructor = constructorRef ?:
            BookSearchResponse::class.java.getDeclaredConstructor(BookSearchMetaResponse::class.java,
                    MutableList::class.java, Int::class.javaPrimitiveType,
                    JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            return localConstructor.newInstance(meta, groups, mask0, null)
        }
    }

    /**
     * A null value throws instead of writing JSON null; callers that need null output wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: BookSearchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.name("groups")
        groupsAdapter.toJson(writer, value.groups)
        writer.endObject()
    }
}
