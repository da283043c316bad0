package app.auth

import app.talverex.TalveRexPopup
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import functional.ValueConsumer
import profile.ProfileSummary

/**
 * CallbackDispatcher's kinds 2 and 3, moved out unchanged: they read another version's members
 * (ArticleDetailsView.profileSummary/refreshProfile, TalveRexPopup.toolsJson/bindTools), and nothing
 * hands app.auth.CallbackDispatcher these kinds for accept (AuthorizationFragment's kind 2 is only a
 * DeviceAuthorizer result handle). Kept out of the build (README, left-out list).
 */
class CallbackDispatcherOtherBranches(val kind: Int, val target: Any) : ValueConsumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            2 -> {
                val view = target as ArticleDetailsView
                // The cast is nullable, so a null summary is stored and refreshed like any other
                // value.
                view.profileSummary = value as ProfileSummary?
                view.refreshProfile()
            }

            3 -> {
                val popup = target as TalveRexPopup
                popup.toolsJson = value as JsonElement
                popup.bindTools(JsonArray(), popup.toolsJson)
            }
        }
    }
}
