package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel

/**
 * Failure callback. The error is ignored, the URL becomes empty, and the title is still set.
 */
class MastheadTitleUpdateAction(private val viewModel: CalreTraViewModel,
                                private val mastheadTitle: String) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val state = viewModel.stateStore.readOnlyStateFlow.value as CalreTraState
        viewModel.setState(state.copy(mastHeadUrl = "", mastheadTitle = mastheadTitle))
    }
}
