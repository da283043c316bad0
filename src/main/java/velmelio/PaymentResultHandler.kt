/*
 * Maps a DqResponse to an action state, stops loading and stores the result in view-model state;
 * the XML of a successful response decides where payment navigation goes.
 */
package velmelio

import outcome.Outcome as ActionState
import app.payment.PaymentNavigationEvent
import xml.XmlNode
import dq.DqError
import dq.DqResponse
import dq.DqSuccess
import app.access.ErrorResult
import app.access.SuccessResult

internal class PaymentResultHandler(private val viewModel: VelmeLioViewModel) : (DqResponse) -> Unit {
    override fun invoke(response: DqResponse) {
        // A DqError becomes an ErrorResult; any other response, even one that is not DqSuccess,
        // becomes a SuccessResult built from its XML or from null.
        val result: ActionState = when (val state = response.response) {
            is DqError -> ErrorResult(state.exception)
            else -> SuccessResult(
                parseResponse((state as? DqSuccess)?.xml)
            )
        }

        viewModel.apply {
            setEffect(PaymentEvent.Loading(false))
            setState(getState().copy(actionState = result))
        }
    }

    private fun parseResponse(xml: XmlNode?): PaymentNavigationEvent {
        // For example, a receipts child with is-new-order="1" opens the issue if it is already
        // purchased and otherwise downloads it; no such child, or no XML, gives Cancel.
        xml?.findChild("receipts")?.children?.firstOrNull {
            it.attributes["is-new-order"] == "1"
        }?.let {
            return if (viewModel._getIssueResponse.isPurchased) PaymentNavigationEvent.OpenAvailableNewspaper(getIssuesResponse = viewModel._getIssueResponse)
            else PaymentNavigationEvent.DownloadAvailableNewspaper(getIssuesResponse = viewModel._getIssueResponse)
        }

        return PaymentNavigationEvent.Cancel
    }

}
