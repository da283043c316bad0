package calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel
import io.reactivex.functions.Action

/** Runs on the main thread once the order's titles are loaded. */
class NewspapersLoadedAction(private val viewModel: CalreTraViewModel) : Action {
    override fun run() {
        viewModel.onNewspapersLoaded()
    }
}
