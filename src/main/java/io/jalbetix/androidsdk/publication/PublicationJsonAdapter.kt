/*
 * Converts Publication objects to and from JSON objects through Moshi. Each field is handed to a
 * nested adapter that is taken from the Moshi instance once, at construction. Reading makes one
 * pass over the object's keys, keeps each decoded value in a local variable, and builds the
 * Publication only after the object closes. At that point it checks that metadata, links,
 * readingOrder and toc are all present. Writing emits the fields in one fixed order under the same
 * keys that reading accepts, including the four keys with the fp: prefix.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class PublicationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Publication>() {
  /**
   * selectName returns the position of a key in this list, and fromJson uses those positions as
   * its branch labels. Reordering or inserting a name shifts every later branch. The last four
   * keys carry an fp: prefix that the Kotlin property names lack.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metadata", "links", "readingOrder",
      "resources", "toc", "pageList", "landmarks", "loa", "loi", "lot", "lov",
      "fp:processedResources", "fp:tocPositionList", "fp:pageListPositionList",
      "fp:blobData")

  private val metadataAdapter: JsonAdapter<Metadata> = moshi.adapter(Metadata::class.java, emptySet(),
      "metadata")

  /**
   * Required lists (links, readingOrder, toc) use this adapter, and optional ones use the nullable
   * adapter below. Both adapters resolve the same List<Link> type. Rejecting null is done in
   * fromJson, not here.
   */
  private val listOfLinkAdapter: JsonAdapter<List<Link>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(), "links")

  private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(), "resources")

  private val nullableListOfProcessedResourceAdapter: JsonAdapter<List<ProcessedResource>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProcessedResource::class.java), emptySet(),
      "processedResources")

  private val nullableListOfLocatorAdapter: JsonAdapter<List<Locator>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Locator::class.java), emptySet(), "tocPositionList")

  private val nullableBlobDataAdapter: JsonAdapter<BlobData?> =
      moshi.adapter(BlobData::class.java, emptySet(), "blobData")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(Publication)")
  }

  /**
   * If a key appears twice, the later value overwrites the earlier local, so the last occurrence
   * wins.
   */
  public override fun fromJson(reader: JsonReader): Publication {
    var metadata: Metadata? = null
    var links: List<Link>? = null
    var readingOrder: List<Link>? = null
    var resources: List<Link>? = null
    var toc: List<Link>? = null
    var pageList: List<Link>? = null
    var landmarks: List<Link>? = null
    var loa: List<Link>? = null
    var loi: List<Link>? = null
    var lot: List<Link>? = null
    var lov: List<Link>? = null
    var processedResources: List<ProcessedResource>? = null
    var tocPositionList: List<Locator>? = null
    var pageListPositionList: List<Locator>? = null
    var blobData: BlobData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A key outside the options list has its name and value both skipped, so unknown fields
          // are ignored rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
        // Required fields fail straight away on an explicit JSON null. An absent key is only
        // detected after the loop.
        0 -> metadata = metadataAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("metadata", "metadata", reader)
        1 -> links = listOfLinkAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("links", "links", reader)
        2 -> readingOrder = listOfLinkAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("readingOrder", "readingOrder", reader)
        // Optional fields end up null whether the key is missing or holds JSON null.
        3 -> resources = nullableListOfLinkAdapter.fromJson(reader)
        4 -> toc = listOfLinkAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("toc", "toc", reader)
        5 -> pageList = nullableListOfLinkAdapter.fromJson(reader)
        6 -> landmarks = nullableListOfLinkAdapter.fromJson(reader)
        7 -> loa = nullableListOfLinkAdapter.fromJson(reader)
        8 -> loi = nullableListOfLinkAdapter.fromJson(reader)
        9 -> lot = nullableListOfLinkAdapter.fromJson(reader)
        10 -> lov = nullableListOfLinkAdapter.fromJson(reader)
        11 -> processedResources = nullableListOfProcessedResourceAdapter.fromJson(reader)
        12 -> tocPositionList = nullableListOfLocatorAdapter.fromJson(reader)
        13 -> pageListPositionList = nullableListOfLocatorAdapter.fromJson(reader)
        14 -> blobData = nullableBlobDataAdapter.fromJson(reader)
        else -> Unit
      }
    }

    // The closing brace must be consumed before returning, so the reader is left positioned after
    // this object.
    reader.endObject()

    // Missing required keys are reported here, in this order. For example, an object with
    // metadata, links and readingOrder but no toc reads to the end and then throws missingProperty
    // for toc.
    return Publication(
        metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
        links = links ?: throw Util.missingProperty("links", "links", reader),
        readingOrder = readingOrder ?: throw Util.missingProperty("readingOrder", "readingOrder",
            reader),
        resources = resources,
        toc = toc ?: throw Util.missingProperty("toc", "toc", reader),
        pageList = pageList,
        landmarks = landmarks,
        loa = loa,
        loi = loi,
        lot = lot,
        lov = lov,
        processedResources = processedResources,
        tocPositionList = tocPositionList,
        pageListPositionList = pageListPositionList,
        blobData = blobData
    )
  }

  /**
   * A null Publication is not written as JSON null but throws. Callers that need null support must
   * wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: Publication?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metadata")
    metadataAdapter.toJson(writer, value_.metadata)
    writer.name("links")
    listOfLinkAdapter.toJson(writer, value_.links)
    writer.name("readingOrder")
    listOfLinkAdapter.toJson(writer, value_.readingOrder)
    writer.name("resources")
    nullableListOfLinkAdapter.toJson(writer, value_.resources)
    writer.name("toc")
    listOfLinkAdapter.toJson(writer, value_.toc)
    writer.name("pageList")
    nullableListOfLinkAdapter.toJson(writer, value_.pageList)
    writer.name("landmarks")
    nullableListOfLinkAdapter.toJson(writer, value_.landmarks)
    writer.name("loa")
    nullableListOfLinkAdapter.toJson(writer, value_.loa)
    writer.name("loi")
    nullableListOfLinkAdapter.toJson(writer, value_.loi)
    writer.name("lot")
    nullableListOfLinkAdapter.toJson(writer, value_.lot)
    writer.name("lov")
    nullableListOfLinkAdapter.toJson(writer, value_.lov)
    // The Kotlin property names map back to the fp:-prefixed keys, which matches the options list
    // used for reading.
    writer.name("fp:processedResources")
    nullableListOfProcessedResourceAdapter.toJson(writer, value_.processedResources)
    writer.name("fp:tocPositionList")
    nullableListOfLocatorAdapter.toJson(writer, value_.tocPositionList)
    writer.name("fp:pageListPositionList")
    nullableListOfLocatorAdapter.toJson(writer, value_.pageListPositionList)
    writer.name("fp:blobData")
    nullableBlobDataAdapter.toJson(writer, value_.blobData)
    writer.endObject()
  }
}
