/*
 * Converts Metadata to and from a JSON object with Moshi, sharing one adapter per value type
 * across all fields of that type, so the thirteen contributor-role keys use a single list adapter.
 * fromJson reads keys in any order through the options table into locals, skipping unknown keys,
 * then builds Metadata with every argument passed explicitly. Only title is required: a JSON null
 * or absent title throws, while any other absent key yields null. toJson writes all twenty-nine
 * keys in the same order as the options table.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class MetadataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Metadata>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "title",
            "subtitle",
            "identifier",
            "@type",
            "published",
            "modified",
            "language",
            "sortAs",
            "author",
            "translator",
            "editor",
            "artist",
            "illustrator",
            "letterer",
            "penciler",
            "colorist",
            "inker",
            "narrator",
            "contributor",
            "publisher",
            "imprint",
            "subject",
            "readingProgression",
            "description",
            "duration",
            "numberOfPages",
            "abridged",
            "belongsTo",
            "presentation",
        )

    /**
     * This non-null adapter is used only for title; the separate nullable instance below serves
     * subtitle.
     */
    private val localizedStringAdapter: JsonAdapter<LocalizedString> =
        moshi.adapter(
            LocalizedString::class.java,
            emptySet(),
            "title",
        )

    /**
     * subtitle accepts null, unlike title, although both parse the same LocalizedString type.
     */
    private val nullableLocalizedStringAdapter: JsonAdapter<LocalizedString?> =
        moshi.adapter(
            LocalizedString::class.java,
            emptySet(),
            "subtitle",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "identifier",
        )

    /**
     * language is read as a list of strings, so a bare string in place of an array fails to parse.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "language",
        )

    /**
     * One list adapter serves the thirteen role fields from author through imprint, at indices 8
     * to 20.
     */
    private val nullableListOfContributorAdapter: JsonAdapter<List<Contributor>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Contributor::class.java,
            ),
            emptySet(),
            "author",
        )

    /**
     * subject holds a list of Subject objects, each parsed by the adapter Moshi supplies for that
     * type.
     */
    private val nullableListOfSubjectAdapter: JsonAdapter<List<Subject>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Subject::class.java,
            ),
            emptySet(),
            "subject",
        )

    /**
     * duration is read as a Float, so values beyond single precision are rounded.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(
            java.lang.Float::class.javaObjectType,
            emptySet(),
            "duration",
        )

    /**
     * numberOfPages uses the Int adapter, so a fractional number such as 12.5 fails rather than
     * being truncated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Integer::class.javaObjectType,
            emptySet(),
            "numberOfPages",
        )

    /**
     * abridged accepts only JSON true, false or null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            java.lang.Boolean::class.javaObjectType,
            emptySet(),
            "abridged",
        )

    private val nullableBelongsToAdapter: JsonAdapter<BelongsTo?> =
        moshi.adapter(
            BelongsTo::class.java,
            emptySet(),
            "belongsTo",
        )

    /**
     * belongsTo and presentation are parsed by the adapters Moshi resolves for those types; this
     * class only routes their keys to them.
     */
    private val nullablePresentationAdapter: JsonAdapter<Presentation?> =
        moshi.adapter(
            Presentation::class.java,
            emptySet(),
            "presentation",
        )

    /**
     * Each local starts as null, and nothing records which keys were present. A key given as JSON
     * null and an absent key therefore produce the same Metadata.
     */
    override fun fromJson(reader: JsonReader): Metadata {
        var title: LocalizedString? = null
        var subtitle: LocalizedString? = null
        var identifier: String? = null
        var type: String? = null
        var published: String? = null
        var modified: String? = null
        var language: List<String>? = null
        var sortAs: String? = null
        var author: List<Contributor>? = null
        var translator: List<Contributor>? = null
        var editor: List<Contributor>? = null
        var artist: List<Contributor>? = null
        var illustrator: List<Contributor>? = null
        var letterer: List<Contributor>? = null
        var penciler: List<Contributor>? = null
        var colorist: List<Contributor>? = null
        var inker: List<Contributor>? = null
        var narrator: List<Contributor>? = null
        var contributor: List<Contributor>? = null
        var publisher: List<Contributor>? = null
        var imprint: List<Contributor>? = null
        var subject: List<Subject>? = null
        var readingProgression: String? = null
        var description: String? = null
        var duration: Float? = null
        var numberOfPages: Int? = null
        var abridged: Boolean? = null
        var belongsTo: BelongsTo? = null
        var presentation: Presentation? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A title given as JSON null fails at once, while a title key absent altogether
                // fails only after endObject.
                0 ->
                    title =
                        localizedStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)

                // For every other field a JSON null is accepted, and a repeated key keeps its last
                // value.
                1 -> subtitle = nullableLocalizedStringAdapter.fromJson(reader)
                2 -> identifier = nullableStringAdapter.fromJson(reader)
                3 -> type = nullableStringAdapter.fromJson(reader)
                // published and modified stay as the raw strings from the JSON; no date parsing
                // happens in this adapter.
                4 -> published = nullableStringAdapter.fromJson(reader)
                5 -> modified = nullableStringAdapter.fromJson(reader)
                6 -> language = nullableListOfStringAdapter.fromJson(reader)
                7 -> sortAs = nullableStringAdapter.fromJson(reader)
                // author through imprint use the same list adapter, but each key fills only its
                // own local, so contributors are never merged across roles.
                8 -> author = nullableListOfContributorAdapter.fromJson(reader)
                9 -> translator = nullableListOfContributorAdapter.fromJson(reader)
                10 -> editor = nullableListOfContributorAdapter.fromJson(reader)
                11 -> artist = nullableListOfContributorAdapter.fromJson(reader)
                12 -> illustrator = nullableListOfContributorAdapter.fromJson(reader)
                13 -> letterer = nullableListOfContributorAdapter.fromJson(reader)
                14 -> penciler = nullableListOfContributorAdapter.fromJson(reader)
                15 -> colorist = nullableListOfContributorAdapter.fromJson(reader)
                16 -> inker = nullableListOfContributorAdapter.fromJson(reader)
                17 -> narrator = nullableListOfContributorAdapter.fromJson(reader)
                18 -> contributor = nullableListOfContributorAdapter.fromJson(reader)
                19 -> publisher = nullableListOfContributorAdapter.fromJson(reader)
                20 -> imprint = nullableListOfContributorAdapter.fromJson(reader)
                21 -> subject = nullableListOfSubjectAdapter.fromJson(reader)
                // readingProgression is kept as whatever string arrives; it is not checked against
                // a fixed set of values here.
                22 -> readingProgression = nullableStringAdapter.fromJson(reader)
                23 -> description = nullableStringAdapter.fromJson(reader)
                // duration keeps whatever number the JSON gives, with no unit or range check.
                24 -> duration = nullableFloatAdapter.fromJson(reader)
                25 -> numberOfPages = nullableIntAdapter.fromJson(reader)
                26 -> abridged = nullableBooleanAdapter.fromJson(reader)
                27 -> belongsTo = nullableBelongsToAdapter.fromJson(reader)
                28 -> presentation = nullablePresentationAdapter.fromJson(reader)
            }
        }
        // The object is fully consumed before title is checked, so an absent title is reported
        // only after all other keys have been read.
        reader.endObject()
        // All twenty-nine arguments are passed by name, so no default value that Metadata might
        // declare is ever used by this adapter.
        return Metadata(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            subtitle = subtitle,
            identifier = identifier,
            type = type,
            published = published,
            modified = modified,
            language = language,
            sortAs = sortAs,
            author = author,
            translator = translator,
            editor = editor,
            artist = artist,
            illustrator = illustrator,
            letterer = letterer,
            penciler = penciler,
            colorist = colorist,
            inker = inker,
            narrator = narrator,
            contributor = contributor,
            publisher = publisher,
            imprint = imprint,
            subject = subject,
            readingProgression = readingProgression,
            description = description,
            duration = duration,
            numberOfPages = numberOfPages,
            abridged = abridged,
            belongsTo = belongsTo,
            presentation = presentation,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Metadata?,
    ) {
        // A null Metadata throws instead of writing JSON null; wrapping this adapter with
        // nullSafe() is the way to allow null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, with "@type" used for type, so a round trip keeps the
        // same names. Null fields follow the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        localizedStringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableLocalizedStringAdapter.toJson(writer, value_.subtitle)
        writer.name("identifier")
        nullableStringAdapter.toJson(writer, value_.identifier)
        writer.name("@type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("published")
        nullableStringAdapter.toJson(writer, value_.published)
        writer.name("modified")
        nullableStringAdapter.toJson(writer, value_.modified)
        writer.name("language")
        nullableListOfStringAdapter.toJson(writer, value_.language)
        writer.name("sortAs")
        nullableStringAdapter.toJson(writer, value_.sortAs)
        writer.name("author")
        nullableListOfContributorAdapter.toJson(writer, value_.author)
        writer.name("translator")
        nullableListOfContributorAdapter.toJson(writer, value_.translator)
        writer.name("editor")
        nullableListOfContributorAdapter.toJson(writer, value_.editor)
        writer.name("artist")
        nullableListOfContributorAdapter.toJson(writer, value_.artist)
        writer.name("illustrator")
        nullableListOfContributorAdapter.toJson(writer, value_.illustrator)
        writer.name("letterer")
        nullableListOfContributorAdapter.toJson(writer, value_.letterer)
        writer.name("penciler")
        nullableListOfContributorAdapter.toJson(writer, value_.penciler)
        writer.name("colorist")
        nullableListOfContributorAdapter.toJson(writer, value_.colorist)
        writer.name("inker")
        nullableListOfContributorAdapter.toJson(writer, value_.inker)
        writer.name("narrator")
        nullableListOfContributorAdapter.toJson(writer, value_.narrator)
        writer.name("contributor")
        nullableListOfContributorAdapter.toJson(writer, value_.contributor)
        writer.name("publisher")
        nullableListOfContributorAdapter.toJson(writer, value_.publisher)
        writer.name("imprint")
        nullableListOfContributorAdapter.toJson(writer, value_.imprint)
        writer.name("subject")
        nullableListOfSubjectAdapter.toJson(writer, value_.subject)
        writer.name("readingProgression")
        nullableStringAdapter.toJson(writer, value_.readingProgression)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("duration")
        nullableFloatAdapter.toJson(writer, value_.duration)
        writer.name("numberOfPages")
        nullableIntAdapter.toJson(writer, value_.numberOfPages)
        writer.name("abridged")
        nullableBooleanAdapter.toJson(writer, value_.abridged)
        writer.name("belongsTo")
        nullableBelongsToAdapter.toJson(writer, value_.belongsTo)
        writer.name("presentation")
        nullablePresentationAdapter.toJson(writer, value_.presentation)
        writer.endObject()
    }

    /**
     * Capacity 30 fits the result exactly: 21 prefix characters, 8 for Metadata and 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(30) {
            append("GeneratedJsonAdapter(").append("Metadata").append(')')
        }
}
