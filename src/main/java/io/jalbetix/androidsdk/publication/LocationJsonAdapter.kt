/*
 * Converts Location to and from a JSON object whose six keys match its properties. fromJson reads
 * the keys in any order, skips unknown ones and records in a bit mask which properties were
 * present. If every property was present it calls the constructor directly; otherwise it calls,
 * through reflection, the Kotlin constructor that fills in the defaults. That constructor is
 * looked up once and cached in constructorRef. toJson writes all six names in a fixed order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LocationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Location>() {
  /**
   * selectName returns the index of a name in this list, so the when branches in fromJson and the
   * mask bits must follow this same order; names not in the list give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fragments", "progression",
      "position", "totalProgression", "relativePosition", "partialCfi")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "fragments")

  /**
   * One adapter of each type is shared where properties share a type: the Float adapter serves
   * progression and totalProgression, and the Int adapter serves position and relativePosition.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "progression")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "position")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "partialCfi")

  @Volatile
  private var constructorRef: Constructor<Location>? = null

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Location").append(')') }

  public override fun fromJson(reader: JsonReader): Location {
    var fragments: List<String>? = null
    var progression: Float? = null
    var position: Int? = null
    var totalProgression: Float? = null
    var relativePosition: Int? = null
    var partialCfi: String? = null
    // Each bit marks a property that was not read and takes its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fragments = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          progression = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          position = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          totalProgression = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          relativePosition = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          partialCfi = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the input are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six bits are cleared only when every key was read. If just fragments and position
    // appear, mask0 is 0xfffffffa and the default path runs.
    if (mask0 == 0xffffffc0.toInt()) {
      return Location(
        fragments = fragments,
        progression = progression,
        position = position,
        totalProgression = totalProgression,
        relativePosition = relativePosition,
        partialCfi = partialCfi
      )
    } else {
      // This constructor takes the six values, then the mask, whose set bits select default
      // values, then a marker passed as null.
      val localConstructor: Constructor<Location> = this.constructorRef ?:
          Location::class.java.getDeclaredConstructor(List::class.java, Float::class.javaObjectType,
          Int::class.javaObjectType, Float::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          fragments,
          progression,
          position,
          totalProgression,
          relativePosition,
          partialCfi,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Location?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still passed to the writer, which decides from its own settings whether
    // to emit them.
    writer.beginObject()
    writer.name("fragments")
    nullableListOfStringAdapter.toJson(writer, value_.fragments)
    writer.name("progression")
    nullableFloatAdapter.toJson(writer, value_.progression)
    writer.name("position")
    nullableIntAdapter.toJson(writer, value_.position)
    writer.name("totalProgression")
    nullableFloatAdapter.toJson(writer, value_.totalProgression)
    writer.name("relativePosition")
    nullableIntAdapter.toJson(writer, value_.relativePosition)
    writer.name("partialCfi")
    nullableStringAdapter.toJson(writer, value_.partialCfi)
    writer.endObject()
  }
}
