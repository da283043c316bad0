/*
 * Maps Link to and from a JSON object with twelve keys, of which only href is required. fromJson
 * reads values into local nullables and records in the bit mask mask0 which optional keys were
 * seen. Once the object ends, it calls Link's constructor directly when every optional key
 * appeared. Otherwise it calls the defaults constructor reflectively, so absent properties take
 * their Kotlin defaults. That constructor is looked up once and kept in constructorRef, and toJson
 * writes all twelve properties in the order of options.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class LinkJsonAdapter(moshi: Moshi) : JsonAdapter<Link>() {
  /**
   * The index in this list equals the bit position used in mask0: href is bit 0, type bit 1, and
   * so on up to children at bit 11.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "href",
      "type",
      "templated",
      "title",
      "rel",
      "height",
      "width",
      "bitrate",
      "duration",
      "language",
      "alternate",
      "children"
      )
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "href")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "type")
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "templated")
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "rel")
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "height")
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "bitrate")
  private val nullableListOfLocalizedStringAdapter: JsonAdapter<List<LocalizedString>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LocalizedString::class.java), emptySet(), "language")
  /**
   * alternate and children share this adapter, whose elements are read as Link again, so links can
   * nest inside links.
   */
  private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(), "alternate")

  @Volatile
  private var constructorRef: Constructor<Link>? = null

  override fun fromJson(reader: JsonReader): Link {
    var href: String? = null
    var type: String? = null
    var templated: Boolean? = null
    var title: String? = null
    var rel: List<String>? = null
    var height: Int? = null
    var width: Int? = null
    var bitrate: Float? = null
    var duration: Float? = null
    var language: List<LocalizedString>? = null
    var alternate: List<Link>? = null
    var children: List<Link>? = null
    reader.beginObject()
    // All 32 bits start set; reading optional key i clears bit i even when its value is JSON null,
    // so an explicit null replaces the default with null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // href is read without touching the mask; a JSON null throws at once, while an absent href
        // is reported only when Link is built.
        0 -> href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("href", "href",
            reader)

        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }

        2 -> {
          templated = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }

        3 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }

        4 -> {
          rel = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }

        5 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }

        6 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }

        7 -> {
          bitrate = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }

        8 -> {
          duration = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }

        9 -> {
          language = nullableListOfLocalizedStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }

        10 -> {
          alternate = nullableListOfLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }

        11 -> {
          children = nullableListOfLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff001 has only bit 0 and bits 12 to 31 set, so it means bits 1 to 11 were all cleared.
    // A Link with all twelve keys comes here, while {"href":"x","type":"y"} leaves mask0 at
    // 0xfffffffd and takes the reflective path.
    if (mask0 == 0xfffff001.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Link(
          href = href ?: throw Util.missingProperty("href", "href", reader),
          type = type,
          templated = templated,
          title = title,
          rel = rel,
          height = height,
          width = width,
          bitrate = bitrate,
          duration = duration,
          language = language,
          alternate = alternate,
          children = children
          )
    } else {
      // Reflectively invoke the synthetic defaults constructor (cached)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Link> = this.constructorRef ?:
          Link::class.java.getDeclaredConstructor(String::class.java,
          String::class.java,
          Boolean::class.javaObjectType,
          String::class.java,
          List::class.java,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Float::class.javaObjectType,
          Float::class.javaObjectType,
          List::class.java,
          List::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the constructor found by getDeclaredConstructor, so later calls with absent keys
        // skip the reflective lookup.
        this.constructorRef = it
      }
      // Arguments follow the lookup's parameter order: twelve values, then mask0, whose still-set
      // bits make the constructor substitute defaults for those parameters, then null for the
      // marker slot. href is still checked here, so a missing href fails on both paths.
      return localConstructor.newInstance(
          href ?: throw Util.missingProperty("href", "href", reader),
          type,
          templated,
          title,
          rel,
          height,
          width,
          bitrate,
          duration,
          language,
          alternate,
          children,
          mask0,
          null
          )
    }
  }

  /**
   * Writing does not tell defaults from explicit values: every property is passed to its adapter,
   * and whether a null is emitted depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Link?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("href")
    stringAdapter.toJson(writer, value_.href)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("templated")
    nullableBooleanAdapter.toJson(writer, value_.templated)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("rel")
    nullableListOfStringAdapter.toJson(writer, value_.rel)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("bitrate")
    nullableFloatAdapter.toJson(writer, value_.bitrate)
    writer.name("duration")
    nullableFloatAdapter.toJson(writer, value_.duration)
    writer.name("language")
    nullableListOfLocalizedStringAdapter.toJson(writer, value_.language)
    writer.name("alternate")
    nullableListOfLinkAdapter.toJson(writer, value_.alternate)
    writer.name("children")
    nullableListOfLinkAdapter.toJson(writer, value_.children)
    writer.endObject()
  }

  /**
   * 26 is the exact length: 21 prefix characters, 4 for Link and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(capacity = 26) {
      append("GeneratedJsonAdapter(").append("Link").append(')')
    }
}
