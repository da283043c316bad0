/*
 * Maps the integer "status" field of a JSON object to the enum constant with that value.
 * Non-object JSON, a missing field or an unmatched number all yield UNKNOWN.
 */
package app.feed

import com.google.gson.JsonElement

object StatusParser : (JsonElement) -> OnboardingStatus {
    override fun invoke(json: JsonElement): OnboardingStatus {
        var status = OnboardingStatus.UNKNOWN
        if(json.isJsonObject) {
            val jsonObject = json.asJsonObject
            if(jsonObject.has("status")) {
                // asInt throws when the field cannot be read as a number, such as a nested object,
                // so that case escapes instead of giving UNKNOWN.
                val statusValue = jsonObject.get("status").asInt
                status = OnboardingStatus.values().find { it.value == statusValue } ?: OnboardingStatus.UNKNOWN
            }
        }
        return status
    }
}
