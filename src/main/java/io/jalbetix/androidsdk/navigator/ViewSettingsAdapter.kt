/*
 * Moshi calls toJson to turn a ViewSettings into a map, which it then writes as a JSON object. It
 * calls fromJson with the JSON object already read into a map. Both directions use the same
 * fourteen keys. Reading is lenient: a value of the wrong type or an unknown enum string gives
 * null rather than an error.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Moshi adapter for [ViewSettings]: the enums travel as their navigator strings, numbers as JSON
 * numbers, and null fields are left out.
 */
class ViewSettingsAdapter {
    @ToJson
    fun toJson(settings: ViewSettings): Map<String, Any> {
        // A LinkedHashMap keeps insertion order, and filterValues keeps that order too, so keys
        // are written in the order set below.
        val map = LinkedHashMap<String, Any?>()
        map["columnGap"] = settings.columnGap
        map["lineHeight"] = settings.lineHeight
        map["wordSpacing"] = settings.wordSpacing
        map["fontSize"] = settings.fontSize
        map["fontFamily"] = settings.fontFamily
        map["spreadMode"] = settings.spreadMode?.string
        map["readingMode"] = settings.readingMode?.string
        map["letterSpacing"] = settings.letterSpacing
        map["paragraphSpacing"] = settings.paragraphSpacing
        map["textAlignment"] = settings.textAlignment?.string
        map["hyphens"] = settings.hyphens
        map["ligatures"] = settings.ligatures
        map["advancedSettings"] = settings.advancedSettings?.string
        map["pageMargins"] = settings.pageMargins
        @Suppress("UNCHECKED_CAST")
        return map.filterValues { it != null } as Map<String, Any>
    }

    @FromJson
    fun fromJson(map: Map<String, @JvmSuppressWildcards Any?>): ViewSettings {
        // Moshi reads JSON numbers into a map as Double, so integer fields convert back with
        // toInt, which truncates: a fontSize of 16.7 becomes 16.
        fun number(key: String) = (map[key] as? Number)?.toDouble()
        fun string(key: String) = map[key] as? String
        // An enum field must match its navigator string exactly, so "spreadMode": "triple" or
        // "Single" gives null.
        return ViewSettings(
            columnGap = number("columnGap")?.toInt(),
            lineHeight = number("lineHeight"),
            wordSpacing = number("wordSpacing"),
            fontSize = number("fontSize")?.toInt(),
            fontFamily = string("fontFamily"),
            spreadMode = SpreadMode.values().firstOrNull { it.string == string("spreadMode") },
            readingMode = ReadingMode.values().firstOrNull { it.string == string("readingMode") },
            letterSpacing = number("letterSpacing"),
            paragraphSpacing = number("paragraphSpacing"),
            textAlignment = TextAlignment.values().firstOrNull { it.string == string("textAlignment") },
            hyphens = map["hyphens"] as? Boolean,
            ligatures = map["ligatures"] as? Boolean,
            advancedSettings = AdvancedSettings.values().firstOrNull { it.string == string("advancedSettings") },
            pageMargins = number("pageMargins"),
        )
    }
}
