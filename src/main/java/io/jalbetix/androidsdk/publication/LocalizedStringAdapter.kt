/*
 * Maps JSON language-to-text objects onto the LocalizedString variants for Moshi.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

class LocalizedStringAdapter {
    @FromJson
    fun fromJson(input: JsonReader): LocalizedString? {
        return when (val map = input.readJsonValue() as Map<String, String> ) {
            else -> {
                // An empty-string key marks unlocalized text: {"": "Title"} gives NonLocalized,
                // while {"en":"Title"} keeps the whole map as Localized.
                if (map.containsKey("")) {
                    NonLocalized(map.get("")?: error("Cannot parse Localized String as Map"))
                } else Localized(map)
            }
        }
    }

    @ToJson
    fun toJson(obj: LocalizedString): String {
        // The output mirrors the input shape: a single empty-key entry, or every entry joined by
        // commas.
        return when(obj) {
            is NonLocalized -> "{ \"\": \"" + obj.value + "\"}"
            is Localized -> "{" + obj.entries.map { (k,v) -> "\"$k\":\"$v\"" }.joinToString(",") + "}"
        }
    }
}
