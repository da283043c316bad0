/*
 * Parses a translation config JSON into a collation-sorted list of languages and a map keyed by
 * code. If "enable" is false, it stores enabled = false in the "translation" preferences.
 * getLanguage resolves a language's paired languages the first time they are asked for and keeps
 * them on the language. A parse error is logged, and only the entries read before it remain,
 * unsorted.
 */
package app.resources

import android.content.Context
import app.di4.AppContainer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.hc.R
import java.io.Serializable
import java.util.Locale
import logging.Logger

class TranslationLanguages(json: JsonObject) {
    open class Language(val code: String, var displayName: String) :
        Serializable {
        var pairCodes: List<String>? = null
        var pairedLanguages: List<Language>? = null

        /**
         * Equality and hashing use only the code, so two languages with the same code but
         * different names are equal.
         */
        override fun equals(other: Any?): Boolean {
            return other is Language && other.code == this.code
        }

        override fun hashCode(): Int {
            return code.hashCode()
        }
    }

    class DefaultLanguage(code: String, displayName: String) :
        Language(code, displayName)

    val languageList: MutableList<Language> = ArrayList<Language>()
    val languagesByCode: MutableMap<String?, Language> = LinkedHashMap<String?, Language>()

    init {
        val prefs = AppContainer.instance.appContext
            .getSharedPreferences("translation", Context.MODE_PRIVATE)
        try {
            // This only ever writes false; a true "enable" leaves an earlier stored false in
            // place.
            if (!json.getAsJsonPrimitive("enable").getAsBoolean()) {
                prefs.edit().putBoolean("enabled", false).apply()
            }
            // Each entry needs a "pairs" array and a "name"; if one is missing, parsing stops
            // there and the sort is skipped.
            for (entry in json.getAsJsonObject("languages").entrySet()) {
                val code: String = entry.key
                val `object`: JsonObject = entry.value.asJsonObject
                val pairsElements: Iterable<JsonElement> = `object`.getAsJsonArray("pairs")
                val codePairs: List<String> = pairsElements.map { it.asString }
                val name = `object`.get("name").asString
                val language = Language(code, name)
                language.pairCodes = codePairs
                languageList.add(language)
                languagesByCode.put(code, language)
            }
            LocaleSorter.sortByCollation(languageList)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun getLanguage(code: String?): Language? {
        var language: Language? = languagesByCode.get(code)
        // Returns null for an unknown code, and the cached list once pairs have been resolved.
        if (language == null || language.pairedLanguages != null) {
            return language
        }
        if (language.pairCodes != null) {
            language.pairedLanguages = language.pairCodes!!
                .mapTo(ArrayList<Language>(language.pairCodes!!.size)) {
                    // A pair code missing from the map gets a new language named from its Locale,
                    // or from a string resource for "zt". These new languages are not added to the
                    // map.
                    languagesByCode.get(it)
                        ?: run {
                            return@mapTo Language(
                                it, if (it == "zt")
                                    AppContainer.instance.appContext.getString(R.string.languages_zt)
                                else
                                    Locale(it).getDisplayName()
                            )
                        }
                }
            // The resolved list is sorted in place and kept on the language for later calls.
            LocaleSorter.sortByCollation(language.pairedLanguages!!)
        }
        return language
    }
}
