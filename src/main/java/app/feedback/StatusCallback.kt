package app.feedback

import com.evsanor.pressreader.android.core.Service

/**
 * Called once the status of the signed-in service is known: the splash has done its job and
 * closes.
 */
class StatusCallback(private val viewModel: DelayedEventViewModel) : (Service?) -> Unit {
    override fun invoke(service: Service?) {
        viewModel.reset()
    }
}
