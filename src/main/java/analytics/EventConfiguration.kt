/*
 * Gson model for one event's flag, read from the JSON key isEnabled.
 */
package analytics

import com.google.gson.annotations.SerializedName

data class EventConfiguration(@SerializedName("isEnabled") private val enabled: Boolean) {
    val isEnabled: Boolean
        get() = enabled
}
