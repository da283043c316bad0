/*
 * Converts GestureParameters to and from JSON objects with Moshi, sending both fields through one
 * shared nullable-Double adapter. Reading picks up the two known keys, skips any other key, and
 * records in a bitmask which keys appeared. If both keys appeared, it calls the primary
 * constructor; otherwise it calls the synthetic defaults constructor, which is found by reflection
 * and then cached. Writing always emits both keys, null values included.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GestureParametersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GestureParameters>() {

    private val options = JsonReader.Options.of("swipeVelocityThreshold", "panPageTurnThreshold")

    private val nullableDoubleAdapter = moshi.adapter<Double?>(
        Double::class.javaObjectType, emptySet(),
        "swipeVelocityThreshold"
    )

    /**
     * Capacity 39 is the exact length: 21 characters for the prefix, 17 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("GestureParameters")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GestureParameters {
        var swipeVelocityThreshold: Double? = null
        var panPageTurnThreshold: Double? = null
        reader.beginObject()
        // Set bits of mask0 mark properties that were not read and keep their default values
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key; for -1 both
            // the name and its value are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    swipeVelocityThreshold = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    panPageTurnThreshold = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Starting from -1, clearing bits 0 and 1 gives -4, so this branch runs only when both
        // keys were present, even if their values were null.
        if (mask0 == -4) {
            return GestureParameters(swipeVelocityThreshold, panPageTurnThreshold)
        } else {
            val localConstructor: Constructor<GestureParameters> = this.constructorRef ?:
            GestureParameters::class.java.getDeclaredConstructor(
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing int tells the constructor which parameters take their declared
            // defaults, and the null fills the marker slot.
            return localConstructor.newInstance(
                swipeVelocityThreshold,
                panPageTurnThreshold,
                mask0,
                null
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<GestureParameters>? = null

    override fun toJson(
        writer: JsonWriter,
        value_: GestureParameters?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("swipeVelocityThreshold")
        nullableDoubleAdapter.toJson(writer, value_.swipeVelocityThreshold)
        writer.name("panPageTurnThreshold")
        nullableDoubleAdapter.toJson(writer, value_.panPageTurnThreshold)
        writer.endObject()
    }
}
