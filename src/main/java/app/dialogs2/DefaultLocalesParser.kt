/*
 * Builds TranslationPicker.defaultLocales from a JSON object's DefaultLocales array. If the key is
 * missing, the set holds only "en".
 */
package app.dialogs2

import com.google.gson.JsonElement

internal object DefaultLocalesParser : (JsonElement) -> Unit {
        override fun invoke(json: JsonElement) {
            val locales = mutableSetOf<String>()
            with(json.asJsonObject) {
                if (has("DefaultLocales")) {
                    getAsJsonArray("DefaultLocales").forEach {
                        // Only the part before the first hyphen is kept, so "fr-CA" and "fr-FR"
                        // both become one "fr" entry.
                        locales.add(it.asString.split("-")[0])
                    }
                } else {
                    locales.add("en")
                }
            }
            TranslationPicker.defaultLocales = locales.toSet()
        }
    }
