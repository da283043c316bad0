/*
 * Success counterpart of MastheadTitleUpdateAction: writes the loaded image URL and the title into
 * a copy of the current CalreTraState.
 */
package app.calretra

import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.ui.CalreTraViewModel

class MastheadUrlUpdateAction(private val viewModel: CalreTraViewModel,
                              private val mastheadTitle: String) : (String) -> Unit, Consumer<Any> {

    /**
     * The Rx consumer receives Any, and the value must be a String for this cast to succeed.
     */
    override fun accept(imageUrl: Any) = invoke(imageUrl as String)

    override fun invoke(imageUrl: String) {
        val state = viewModel.stateStore.readOnlyStateFlow.value as CalreTraState
        viewModel.setState(state.copy(mastHeadUrl = imageUrl, mastheadTitle = mastheadTitle))
    }
}
