package calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel
import io.reactivex.functions.Action

/** Runs on the main thread once the available services are read again: the issue info (and service choice) is redrawn. */
class ServicesRefreshedAction(private val viewModel: CalreTraViewModel) : Action {
    override fun run() {
        viewModel.updateIssueInfo(false)
    }
}
