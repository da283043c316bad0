/*
 * Error handler for a masthead image load. It keeps the given title but sets mastHeadUrl to an
 * empty string on a copy of the current CalreTraState.
 */
package app.calretra

import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.ui.CalreTraViewModel

class MastheadTitleUpdateAction(private val viewModel: CalreTraViewModel,
                                private val mastheadTitle: String) : (Throwable) -> Unit, Consumer<Throwable> {

    override fun accept(throwable: Throwable) = invoke(throwable)

    override fun invoke(throwable: Throwable) {
        // Reads the latest state so the copy keeps all other fields.
        val state = viewModel.stateStore.readOnlyStateFlow.value as CalreTraState
        viewModel.setState(state.copy(mastHeadUrl = "", mastheadTitle = mastheadTitle))
    }
}
