/*
 * Converts BlobData to and from JSON with Moshi, reading basePath and blobs through delegate
 * adapters for a nullable string and a nullable list of Blob. While reading, it records in a bit
 * mask which keys appeared, so that absent keys fall back to the class's own defaults.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BlobDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BlobData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("basePath",
      "blobs")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java,
      emptySet(), "basePath")

  private val nullableListOfBlobAdapter: JsonAdapter<List<Blob>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Blob::class.java),
      emptySet(), "blobs")

  @Volatile
  private var constructorRef: Constructor<BlobData>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("BlobData").append(')')
    }

  override fun fromJson(reader: JsonReader): BlobData {
    var result0: String? = null
    var result1: List<Blob>? = null
    // Each bit starts set and is cleared when its key is read: bit 0 for basePath, bit 1 for
    // blobs. A repeated key overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result0 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result1 = nullableListOfBlobAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared means both keys were present, so the plain constructor is used. An
    // explicit JSON null still gives null.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BlobData(
          basePath = result0,
          blobs = result1
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor for defaulted arguments.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          BlobData::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The defaults constructor is looked up once and kept in the volatile field for later
        // reads.
        this.constructorRef=it
       }
      // Set bits tell the constructor which arguments to replace with defaults. With only blobs
      // present the mask is 0xfffffffd, so basePath becomes the empty string, not null.
      return localConstructor.newInstance(
          result0,
          result1,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BlobData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("basePath")
    nullableStringAdapter.toJson(writer, value_.basePath)
    writer.name("blobs")
    nullableListOfBlobAdapter.toJson(writer, value_.blobs)
    writer.endObject()
  }
}
