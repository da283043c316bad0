/*
 * Maps one RxJava value by groupId: 0 parses a CustomProfile from JSON, 1 reads the "token" string
 * with an empty default, and any other id turns a Throwable into an empty list.
 */
package app.remote

import com.google.gson.JsonElement
import functional.ValueMapper
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import json.JsonHelper

class ProfileMapper(private val groupId: Int) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(it: Any): Any {
        return when (groupId) {
            0 -> CustomProfile.CustomProfileParser.parse(it as JsonElement)
            1 -> JsonHelper.getString(it as JsonElement, "token", "")
            else -> {
                (it as Throwable)
                emptyList<Any>()
            }
        }
    }
}
