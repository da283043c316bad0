/*
 * Converts Blob to and from JSON with Moshi. One nullable string adapter serves both spineItemHref
 * and blobPath, and a nullable Int adapter serves blobLength. Seen keys are tracked in a bit mask,
 * as in BlobDataJsonAdapter.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BlobJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Blob>() {
  private val options: JsonReader.Options = JsonReader.Options.of("spineItemHref",
      "blobPath", "blobLength")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java,
      emptySet(), "spineItemHref")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType,
      emptySet(), "blobLength")

  @Volatile
  private var constructorRef: Constructor<Blob>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Blob").append(')')
    }

  override fun fromJson(reader: JsonReader): Blob {
    var result0: String? = null
    var result1: String? = null
    var result2: Int? = null
    // Bits 0, 1 and 2 stand for spineItemHref, blobPath and blobLength. Each bit is cleared when
    // its key is read, and unknown keys are skipped.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result0 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          result2 = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three bits were cleared, so every value comes from the JSON.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Blob(
          spineItemHref = result0,
          blobPath = result1,
          blobLength = result2
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor for defaulted arguments.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          Blob::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup lists the boxed Int for blobLength, then the primitive int mask and the
        // marker, matching the defaults constructor's parameters. It is cached after the first
        // lookup.
        this.constructorRef=it
       }
      // Example: {"blobPath":"a"} leaves the mask at 0xfffffffd, with bits 0 and 2 set. So
      // spineItemHref gets null and blobLength gets 0 instead of null.
      return localConstructor.newInstance(
          result0,
          result1,
          result2,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Blob?) {
    // Only non-null values are accepted. All three names are then written in a fixed order.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("spineItemHref")
    nullableStringAdapter.toJson(writer, value_.spineItemHref)
    writer.name("blobPath")
    nullableStringAdapter.toJson(writer, value_.blobPath)
    writer.name("blobLength")
    nullableIntAdapter.toJson(writer, value_.blobLength)
    writer.endObject()
  }
}
