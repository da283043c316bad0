/*
 * Converts Text values to and from JSON with three optional string keys. fromJson records in a bit
 * mask which keys appeared. When all three were seen it calls the primary constructor; otherwise
 * it calls Text's default-arguments constructor through reflection, so absent fields take their
 * declared defaults. That constructor is looked up on first need and cached.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class TextJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Text>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "before",
            "after",
            "highlight",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "before",
        )

    /**
     * Volatile so a constructor stored by one thread is seen by others; two threads may both look
     * it up, and each stores an equal Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Text>? = null

    override fun fromJson(reader: JsonReader): Text {
        var before: String? = null
        var after: String? = null
        var highlight: String? = null
        // -1 has every bit set, and a set bit means that field is absent: bit 1 is before, bit 2
        // after, bit 4 highlight.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    before =
                        nullableStringAdapter.fromJson(reader)
                    // Cleared even when the value is an explicit null, so a null in JSON counts as
                    // present rather than defaulted.
                    mask0 = mask0 and 0x000000001.inv()
                }
                1 -> {
                    after =
                        nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000000002.inv()
                }
                2 -> {
                    highlight =
                        nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000000004.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all three low bits of -1 gives 0xfffffff8. For example, if only before is
        // present the mask is 0xfffffffe, bits 2 and 4 are still set, and the reflective path
        // runs.
        if (mask0 == 0xfffffff8.toInt()) {
            return Text(
                before,
                after,
                highlight,
            )
        }
        // Some properties were absent: let the default-arguments constructor fill them from the mask.
        val localConstructor: Constructor<Text> =
            this.constructorRef ?: Text::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and mask0 tells the constructor which
        // arguments to replace with defaults.
        return localConstructor.newInstance(
            before,
            after,
            highlight,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Text?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("before")
        nullableStringAdapter.toJson(writer, value_.before)
        writer.name("after")
        nullableStringAdapter.toJson(writer, value_.after)
        writer.name("highlight")
        nullableStringAdapter.toJson(writer, value_.highlight)
        writer.endObject()
    }

    /**
     * 26 is the exact length of GeneratedJsonAdapter(Text): 21 + 4 + 1.
     */
    override fun toString(): String =
        buildString(26) {
            append("GeneratedJsonAdapter(").append("Text").append(')')
        }
}
