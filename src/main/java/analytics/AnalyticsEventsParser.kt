/*
 * Extracts the analyticsEvents member of a JSON object and deserializes it with Gson into a map of
 * string keys to ServiceConfiguration.
 */
package analytics

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.HashMap

object AnalyticsEventsParser : (@ParameterName("element") JsonElement) -> HashMap<String, ServiceConfiguration>? {
    override fun invoke(element: JsonElement): HashMap<String, ServiceConfiguration>? {
        val type = EventConfigTypeToken().type
        // A missing analyticsEvents member reaches Gson as null, which yields null, and a
        // non-object element throws at asJsonObject.
        return Gson().fromJson(element.asJsonObject["analyticsEvents"], type)
    }
}
