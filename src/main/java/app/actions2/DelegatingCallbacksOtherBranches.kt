package app.actions2

import app.auth.ServiceAuthorizer
import app.dialogs.ChoiceDialog
import app.handlers.StatusConsumer
import app.prompts.PromptManager
import app.services.ServiceRefreshRequest
import reporting.ErrorReporter
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.StartupPanelCallback
import com.evsanor.pressreader.android.core.Service

/**
 * DelegatingCallbacks' ServiceAuthorizer.AuthCallback and ChoiceDialog.DismissCallback parts, moved
 * out unchanged: another version's sign-in (ServiceAuthorizer, ServiceRefreshRequest, StatusConsumer)
 * and prompt (ChoiceDialog, PromptManager) classes that this version has no class of the same meaning
 * for. No caller hands a MainActivity or a prompt request. Kept out of the build (README, left-out list).
 */
class DelegatingCallbacksOtherBranches(val owner: Any) :
	ServiceAuthorizer.AuthCallback
	, ChoiceDialog.DismissCallback
{

	override fun onAuthorized(
		service: Service?,
		error: Boolean,
		callbackExecuted: Boolean
	)
	{
		with(owner as MainActivity) {
			// The custom server URL is cleared before the pending deep link is read again.
			customServerUrl = null

			readDeepLinkCommand(pendingUri, StartupPanelCallback(this))
		}

		val m = ServiceRefreshRequest(null).execute()
		val b1 = StatusConsumer(2)
		val b0 = ActionConsumer(21, ErrorReporter.INSTANCE)
		val c1 = io.reactivex.internal.functions.Functions.EMPTY_ACTION

		m.subscribe(
			io.reactivex.internal.observers.LambdaObserver(
				b1
				, b0
				, c1
				, io.reactivex.internal.functions.Functions.emptyConsumer()
			)
		)
	}

	override fun onDismissed(
		state: Boolean
	)
	{
		with(owner as PromptManager.Request)
		{
			// The dismiss result is passed straight to the request's callback.
			callback.invoke(state)
		}
	}
}
