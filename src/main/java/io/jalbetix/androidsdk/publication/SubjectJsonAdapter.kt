/*
 * Converts Subject values to and from JSON, requiring only name and accepting null or absence for
 * sortAs, code, scheme and links. fromJson reads keys in any order into locals, skips unknown
 * ones, and checks name after the object closes. toJson always writes all five keys in declaration
 * order. Delegate adapters come from the given Moshi once and are shared across calls.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class SubjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Subject>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "sortAs",
            "code",
            "scheme",
            "links",
        )

    private val localizedStringAdapter: JsonAdapter<LocalizedString> =
        moshi.adapter(
            LocalizedString::class.java,
            emptySet(),
            "name",
        )

    /**
     * One nullable string adapter serves sortAs, code and scheme, since all three share the type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "sortAs",
        )

    /**
     * Types.newParameterizedType builds List<Link> as a runtime Type, because List::class.java
     * alone would lose the element type.
     */
    private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Link::class.java),
            emptySet(),
            "links",
        )

    override fun fromJson(reader: JsonReader): Subject {
        var name: LocalizedString? = null
        var sortAs: String? = null
        var code: String? = null
        var scheme: String? = null
        var links: List<Link>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only name rejects an explicit null; the nullable fields below accept both null
                // and a missing key, and either way their local stays null.
                0 ->
                    name =
                        localizedStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "name",
                                "name",
                                reader,
                            )

                1 ->
                    sortAs =
                        nullableStringAdapter.fromJson(reader)
                2 ->
                    code =
                        nullableStringAdapter.fromJson(reader)
                3 ->
                    scheme =
                        nullableStringAdapter.fromJson(reader)
                4 ->
                    links =
                        nullableListOfLinkAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when name never appeared, because an explicit null already threw inside the
        // loop.
        name ?: throw Util.missingProperty(
            "name",
            "name",
            reader,
        )
        return Subject(
            name = name,
            sortAs = sortAs,
            code = code,
            scheme = scheme,
            links = links,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Subject?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still written as a name plus a null value; a JsonWriter with
        // serializeNulls off drops those pairs from the output.
        writer.beginObject()
        writer.name("name")
        localizedStringAdapter.toJson(writer, value_.name)
        writer.name("sortAs")
        nullableStringAdapter.toJson(writer, value_.sortAs)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("scheme")
        nullableStringAdapter.toJson(writer, value_.scheme)
        writer.name("links")
        nullableListOfLinkAdapter.toJson(writer, value_.links)
        writer.endObject()
    }

    /**
     * 29 is the exact length of GeneratedJsonAdapter(Subject): 21 + 7 + 1.
     */
    override fun toString(): String =
        buildString(29) {
            append("GeneratedJsonAdapter(").append("Subject").append(')')
        }
}
