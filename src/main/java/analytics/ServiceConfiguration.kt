/*
 * Gson model pairing an optional defaultEnabled flag with an optional map of event configurations
 * by key.
 */
package analytics

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class ServiceConfiguration(
    @SerializedName("defaultEnabled") val defaultEnabled: Boolean?,
    @SerializedName("events")val events: HashMap<String, EventConfiguration>?
)
