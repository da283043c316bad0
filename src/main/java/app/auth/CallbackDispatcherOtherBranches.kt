package app.auth

import android.view.View
import app.talverex.TalveRexPopup
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import commentsview.CommentsAdapter
import comments.CommentsThread
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import functional.ValueConsumer
import profile.ProfileSummary

/**
 * CallbackDispatcher's kinds 2, 3 and 4, moved out unchanged: they read another version's members
 * (ArticleDetailsView.profileSummary/refreshProfile, TalveRexPopup.toolsJson/bindTools,
 * BaseCommentsThreadView.loadingView/thread/adapter with a commentsview.CommentsAdapter this version
 * has no class for; CommentsThreadView's kind 4 is app.callbacks.CallbackDispatcher), and nothing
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

            4 -> {
                val view = target as BaseCommentsThreadView
                val thread = value as CommentsThread
                // The loading view is hidden before the adapter is rebuilt from the new thread.
                view.loadingView.visibility = View.GONE
                view.thread = thread
                view.adapter = CommentsAdapter(
                    view.thread,
                    view.article,
                    view.listener,
                    view.configuration.comments.enabled,
                )
                view.showComments()
            }
        }
    }
}
