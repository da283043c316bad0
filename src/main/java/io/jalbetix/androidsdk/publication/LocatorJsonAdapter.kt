/*
 * Converts Locator to and from a JSON object with Moshi, handing each field's value to an adapter
 * obtained from the supplied Moshi instance. fromJson walks the object's keys through the options
 * table, stores each value in a local, and clears one bit of mask0 for each optional field it
 * reads. href is required and fails on null or absence. When every optional key appeared it calls
 * the Locator constructor directly; otherwise it reflects on the defaults-aware constructor,
 * cached in constructorRef. toJson writes all seven keys in declaration order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LocatorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Locator>() {
    /**
     * Lazily cached reflective constructor. It is volatile so a lookup made on one thread is seen
     * by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Locator>? = null

    /**
     * Key order fixes the indices that selectName returns, and the when branches, the mask bit
     * positions and toJson must all follow the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "href",
            "type",
            "title",
            "locations",
            "text",
            "resourceSize",
            "publicationSize",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "href",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "type",
        )

    private val nullableLocationAdapter: JsonAdapter<Location?> =
        moshi.adapter(
            Location::class.java,
            emptySet(),
            "locations",
        )

    private val nullableTextAdapter: JsonAdapter<Text?> =
        moshi.adapter(
            Text::class.java,
            emptySet(),
            "text",
        )

    /**
     * One instance serves both resourceSize and publicationSize.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Integer::class.javaObjectType,
            emptySet(),
            "resourceSize",
        )

    override fun fromJson(reader: JsonReader): Locator {
        var href_: String? = null
        var type: String? = null
        var title: String? = null
        var locations: Location? = null
        var text: Text? = null
        var resourceSize: Int? = null
        var publicationSize: Int? = null
        // A cleared bit marks a parameter that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their value, and a repeated key
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for href fails here, while an absent href only fails after
                // the whole object has been read.
                0 ->
                    href_ =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "href",
                                "href",
                                reader,
                            )

                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    locations = nullableLocationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    text = nullableTextAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    resourceSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    publicationSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // All optional parameters were present: call the constructor directly
        if (mask0 == -127) {
            return Locator(
                href =
                    href_ ?: throw Util.missingProperty(
                        "href",
                        "href",
                        reader,
                    ),
                type = type,
                title = title,
                locations = locations,
                text = text,
                resourceSize = resourceSize,
                publicationSize = publicationSize,
            )
        }
        // Otherwise use the synthetic constructor so missing parameters get their defaults
        val localConstructor: Constructor<Locator> =
            this.constructorRef
                ?: Locator::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Location::class.java,
                        Text::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
        // The parameter types in the lookup list the seven fields, then the primitive int mask,
        // then the marker, matching the order of these arguments. Set bits in mask0 make Kotlin
        // use a parameter's default. For example, {"href":"a","title":"t"} leaves mask0 = -1 and
        // not 0x4 = -5, so type, locations, text and both sizes take their null defaults.
        return localConstructor.newInstance(
            href_ ?: throw Util.missingProperty(
                "href",
                "href",
                reader,
            ),
            type,
            title,
            locations,
            text,
            resourceSize,
            publicationSize,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Locator?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including null ones. Whether a null field appears as JSON null or
        // is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value_.href)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("locations")
        nullableLocationAdapter.toJson(writer, value_.locations)
        writer.name("text")
        nullableTextAdapter.toJson(writer, value_.text)
        writer.name("resourceSize")
        nullableIntAdapter.toJson(writer, value_.resourceSize)
        writer.name("publicationSize")
        nullableIntAdapter.toJson(writer, value_.publicationSize)
        writer.endObject()
    }

    /**
     * The capacity 29 equals the result's length: 21 characters for the prefix, 7 for Locator and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(29) {
            append("GeneratedJsonAdapter(").append("Locator").append(')')
        }
}
