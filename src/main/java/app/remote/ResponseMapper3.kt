/*
 * Maps a JSON response by type: type 1 builds a ProfileSummary, type 0 builds a map of
 * SocialProfile keyed by provider, and other types return NullableBox.EMPTY.
 */
package app.remote

import app.access.NullableBox
import com.google.gson.Gson
import com.google.gson.JsonElement
import functional.ValueMapper
import json.JsonHelper
import oauth.SocialProfile
import profile.ProfileSummary

internal class ResponseMapper3(val type: Int) : ValueMapper<Any, Any> {

    override fun apply(t: Any): Any {
        when (type) {
            1 -> {
                val element = t as JsonElement
                val profile = ProfileSummary(element.asJsonObject["SocialInfo"])
                // followedByCurrentUser is read from the "UserFollowers.IsFollowing" path through
                // JsonHelper.
                profile.followedByCurrentUser = JsonHelper.getBoolean(element, "UserFollowers.IsFollowing")
                return profile
            }

            0 -> {
                val response = HashMap<String, SocialProfile>()

                val array = (t as JsonElement).asJsonArray
                for (item in array) {
                    val profile = Gson().fromJson(item.toString(), SocialProfile::class.java)
                    // A later profile with the same provider replaces an earlier one in the map.
                    response[profile.provider] = profile
                }
                return response
            }

            else -> return NullableBox.EMPTY
        }
    }
}
