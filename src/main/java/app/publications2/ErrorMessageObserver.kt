/*
 * Shows each non-null message in a simple error alert built by the AppContainer's page repository,
 * after clearing the view model's sharedText.
 */
package app.publications2

import app.access.AlertUtils
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R

class ErrorMessageObserver(private val fragment: PublicationDetailsFragment) :
    ((String?) -> Unit) {

    override fun invoke(message: String?) {
        if (message != null) {
            fragment.viewModel.sharedText.value = null
            // With no attached activity nothing is shown, although sharedText has already been
            // cleared.
            fragment.activity?.apply {
                val container = AppContainer.getInstance()
                val repository: AlertUtils = container.getPageRepository()
                val title = fragment.getString(R.string.error_dialog_title)
                repository.createSimpleAlertDialog(this, title, message).show()
            }
        }
    }
}
