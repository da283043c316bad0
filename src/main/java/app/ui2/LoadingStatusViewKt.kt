package app.ui2

import app.access.Resource
import app.access.isLoading
import com.evsanor.pressreader.android.view.LoadingStatusView

internal fun <T : Any> Resource<T>.updateLoadingStatus(
    loadingStatusView: LoadingStatusView?, loadingStatusMessage: String? = null
) {
    if (loadingStatusView == null) return
    // Data takes priority over loading and error, so existing data stays visible during reloads.
    // With no data, a state that is neither loading nor an error shows content.
    when {
        data != null -> loadingStatusView.showContent()

        isLoading -> loadingStatusView.showLoading(loadingStatusMessage)

        this is Resource.Error -> loadingStatusView.showError(message, retryable)

        else -> loadingStatusView.showContent()
    }
}
