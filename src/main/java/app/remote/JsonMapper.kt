package app.remote

import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * Reads the value an API call answers with; kind tells the call sites apart (0: the external-auth
 * request key, sent back as a JSON string).
 */
class JsonMapper(private val kind: Int) : Function<JsonElement, String> {
    override fun apply(json: JsonElement): String = json.asString
}
