/*
 * Adapts one untyped target to three callback interfaces: auth result, task continuation and
 * tag-panel listener. Each override casts target to the type it needs, so only the callback
 * matching the target's actual type runs without a ClassCastException.
 */
package app.adapters

import app.auth.DeviceAuthorizer as AuthManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import app.registration.ui.RegistrationFragment
import app.reader2.Tag
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.Objects

class DelegatingCallback(val target: Any) :
    Continuation<Any?, Any?>,
    AuthManager.AuthCallback,
    TagsPanel.Listener
{
    // Records email as the auth method before passing on the outcome; service and canCancel are
    // ignored.
    override fun onAuthorized(service: Service?, success: Boolean, canCancel: Boolean) {
        val fragment = target as RegistrationFragment
        fragment.viewModel.userSettings.setAuthMethod("email")
        fragment.handleRegistrationResult(success, true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        // Copies the task's outcome into the completion source and returns null; requireNonNull
        // throws if a failed task carries no exception.
        val taskCompletionSource = target as TaskCompletionSource<Any?>
        if (task.isSuccessful) {
            taskCompletionSource.setResult(task.result)
        } else {
            val exception = task.exception
            Objects.requireNonNull(exception)
            taskCompletionSource.setException(exception!!)
        }
        return null
    }

    // Each received tag becomes a new home-feed section for the view's listener.
    override fun onSectionReceived(tag: Tag) {
        (target as ArticleDetailsView).listener.onSectionSelected(
            HomeFeedSection(
                tag
            )
        )
    }

}
