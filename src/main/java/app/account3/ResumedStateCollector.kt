/*
 * Collects account screen effects while the fragment is resumed and turns each one into UI work on
 * AccountDetailsFragment. ResumedStateCollector restarts collection on every move to RESUMED,
 * ViewStateCollector reads the flow, and a new StateEventHandler for each effect maps it to
 * navigation, dialogs, progress display, social sign-in or picture picking. No state is kept
 * between effects.
 */
package app.account3

import app.account3.AccountEffect.*
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import oauth.OAuthDialog
import app.subscription.ui.IxnotorFragment
import app.ui4.BaseFragment

internal class ResumedStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<AccountEffect>,
    private val fragment: AccountDetailsFragment
) {

    /**
     * Suspends until the owner is destroyed; the block is cancelled whenever the lifecycle falls
     * below RESUMED and restarted when it returns.
     */
    suspend fun collect() = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        ViewStateCollector(flow, fragment).collect()
    }

    companion object {
        class ViewStateCollector(
            private val flow: Flow<AccountEffect>,
            private val fragment: AccountDetailsFragment
        ) {
            /**
             * handle never suspends, so a newer effect cannot cut short one that is already being
             * handled, even though collectLatest is used.
             */
            suspend fun collect() = flow.collectLatest {
                StateEventHandler(fragment).handle(it)
            }
        }
    }
}

internal class StateEventHandler(private val fragment: AccountDetailsFragment) {
    fun handle(event: AccountEffect) {
        when (event) {
            is OpenIxnoTorEffect -> {
                val serviceId = event.serviceId
                val needShowToolbarInModal =
                    fragment.resources.getBoolean(R.bool.need_show_toolbar_in_modal)
                // With the flag true, the fragment's own parent router is used. Otherwise the code
                // goes one level up, to the parent router of that router's parent fragment, and a
                // null or non-BaseFragment step gives null.
                val parentRouter = if (needShowToolbarInModal) {
                    fragment.findParentRouter()
                } else {
                    (fragment.findParentRouter()?.parentFragment as? BaseFragment)?.findParentRouter()
                }
                fragment.navigator.apply {
                    val ixnoTorFragment = IxnotorFragment()
                    ixnoTorFragment.arguments = bundleOf(
                        "service_id" to serviceId,
                        "hideToolbar" to needShowToolbarInModal
                    )
                    // A null parentRouter means nothing is opened.
                    parentRouter?.openFragment(ixnoTorFragment)
                }
            }

            // Uses the same router choice as the case above, but here the router is passed
            // straight to the subscriptions dialog even when it is null.
            OpenSubscriptionsEffect -> {
                val needShowToolbarInModal =
                    fragment.resources.getBoolean(R.bool.need_show_toolbar_in_modal)
                val parentRouter = if (needShowToolbarInModal) {
                    fragment.findParentRouter()
                } else {
                    (fragment.findParentRouter()?.parentFragment as? BaseFragment)?.findParentRouter()
                }
                fragment.navigator.showSubscriptionAndPurchasesDialog(
                    parentRouter, bundleOf("hideToolbar" to needShowToolbarInModal), true
                )
            }

            is ErrorEffect -> {
                // The progress dialog is dismissed even when error is null and no alert follows.
                fragment.dismissProgressDialog()
                event.error?.let  {
                val title = fragment.getString(R.string.error_dialog_title)
                fragment.showAlert(title, it, null)
                }
            }

            is OpenAuthEffect -> {
                // Its result goes to AuthCallbackHandler rather than the AuthCallback used for
                // OnSocialSignIn.
                val dialog = OAuthDialog(
                    fragment.activity,
                    event.uri,
                    AuthCallbackHandler(fragment)
                )
                dialog.show()
            }

            is LoadingEffect -> if (event.isLoading) {
                BaseFragment.showProgressDialog(fragment)
            } else {
                fragment.dismissProgressDialog()
            }

            CloseScreenEffect -> {
                // A null parent skips onDone, but a non-null parent that is not a Callback makes
                // the cast throw.
                fragment.dismissProgressDialog()
                (fragment.parentFragment as AccountDetailsFragment.Callback?)?.onDone()
            }

            is OnSocialSignIn -> {
                // requireActivity throws when the fragment is detached; AuthCallback then
                // refreshes the account or shows an error.
                event.provider.connect(
                    fragment.requireActivity(),
                    event.service,
                    true,
                    null,
                    AuthCallback(fragment)
                )
            }

            is ShowLinkSocialPopUp -> {
                // A missing title falls back to the manage string.
                fragment.showUnlinkMenu(
                    socialProvider = event.provider,
                    title = event.title ?: fragment.getString(R.string.manage),
                    url = event.url
                )
            }

            is ShowUnlinkSocialPopUp -> {
                fragment.showUnlinkMenu(
                    socialProvider = event.provider,
                    title = null,
                    url = null
                )
            }
            SignOutEffect -> {
                // Skipped when there is no child listener; the picture cases below likewise skip a
                // null handler.
                fragment.getChildListener()?.onLoginComplete()
            }

            ShowDeleteAccountPopUp -> {
                fragment.getChildListener()?.onNavigateBack()
            }
            PickPicture -> {
                fragment.activityResultHandler?.showPickMenu()
            }
            TakePicture -> {
                fragment.activityResultHandler?.takePhoto()
            }
            // Other effects are not handled here.
            else -> Unit
        }
    }
}
