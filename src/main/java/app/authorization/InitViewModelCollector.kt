/*
 * Drives the authorization screen from a stream of account states. While the lifecycle owner is
 * resumed, each state becomes calls on the fragment that show or hide the progress dialog, toggle
 * recovery loading, open an error or success dialog, or finish with a result. Collection stops
 * when the owner drops below resumed and starts again on resume, so states emitted while paused
 * are seen only if the flow emits them again to the new collector.
 */
package app.authorization

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.core.text.parseAsHtml
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends for the whole lifecycle, because repeatOnLifecycle returns only once the lifecycle is
 * destroyed, so it needs its own coroutine.
 */
suspend fun CoroutineScope.initViewModelCollector(
    lifecycleOwner: LifecycleOwner,
    stateFlow: Flow<AccountState>,
    fragment: AuthorizationFragment,
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // collectLatest cancels the handling of a state when a newer one arrives, but these
        // branches do not suspend, so each state is in practice handled in full.
        stateFlow.collectLatest { state ->
            when (state) {
                is AccountState.SocialProviderState -> {
                    fragment.dismissProgress()
                    // A null provider only dismisses the progress and starts no provider flow.
                    state.provider?.let {
                        fragment.onProviderSelected(it)
                    }
                }
                is AccountState.RecoveryError -> {
                    fragment.dismissProgress()
                    fragment.setRecoveryLoading(false)
                    AlertDialog.Builder(fragment.requireActivity()).apply {
                        setTitle(R.string.error_dialog_title)
                        setMessage(state.error.message)
                    }.setPositiveButton(fragment.getString(R.string.btn_ok)) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
                }
                is AccountState.RecoverySuccess -> {
                    fragment.dismissProgress()
                    fragment.setRecoveryLoading(false)
                    AlertDialog.Builder(
                        fragment.requireActivity(),
                        R.style.Theme_Pressreader_Info_Dialog_Alert
                    ).apply {
                        setTitle(R.string.password_recovery)
                        setMessage(
                            fragment.getString(R.string.password_recovery_success, state.userName)
                                .parseAsHtml()
                        )
                    }
                        .setPositiveButton(fragment.requireActivity().getString(R.string.btn_ok)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
                    // The user name goes into the login form only when the view model is not in
                    // recovery mode. In recovery mode the field is left unchanged.
                    if (!fragment.viewModel.isRecovery) {
                        fragment.authorizationForm.userNameEdit.setText(state.userName)
                    }
                }
                is AccountState.RecoveryInProgress -> {
                    // Recovery sets both the general progress dialog and the recovery loading
                    // state, and the error and success branches clear both.
                    fragment.showProgressDialog(null)
                    fragment.setRecoveryLoading(true)
                }
                is AccountState.ShowLoading -> {
                    fragment.showProgressDialog(null)
                }
                is AccountState.HideLoading -> {
                    fragment.dismissProgress()
                }
                is AccountState.HideLoadingAndFinish -> {
                    fragment.dismissProgress()
                    // A canceled state finishes with RESULT_CANCELED and any other with RESULT_OK.
                    // The consent flag is passed through as it is.
                    fragment.handleResult(
                        if (state.canceled) Activity.RESULT_CANCELED
                        else Activity.RESULT_OK,
                        state.allowAskingEmailConsent
                    )
                }
                else -> {}
            }
        }
    }
}
