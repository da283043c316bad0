/*
 * Shows a personal-info editing dialog built in code rather than from a binding. onAttach pulls
 * the repository and view-model factory from the app component, then disables the service
 * registry. onCreateView builds the view from the "user_info" argument, wires its action and close
 * callbacks, sets the service id, and initialises it with the repository.
 */
package account.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.di4.AppContainer
import app.di6.AppComponent
import app.di6.AppComponentImpl
import app.issues3.UserProfileRepository
import app.remote.CommonUtils
import app.ui4.BaseDialogFragment
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.settings.view.EditPersonalInfoView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo
import args.BundleBuilder
import androidx.fragment.app.setFragmentResult

class EditPersonalInfoFragment : BaseDialogFragment() {

    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userProfileRepository: UserProfileRepository

    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the component is another implementation.
        val component = AppComponent.component as AppComponentImpl
        userProfileRepository = component.userProfileRepositoryProvider.get()
        viewModelFactory = component.viewModelFactoryProvider.get()
        AppContainer.get().serviceRegistry.isEnabled = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = EditPersonalInfoView(requireActivity(), arguments?.getParcelable<UserInfo>("user_info"))
        rootView.id = R.id.root_view
        rootView.setListener(object : BaseUserInfoView.Listener {
            override fun onAction() {
                CommonUtils.hideKeyboard(view)
                // Without a parent router no result is sent, but the dialog is still dismissed.
                findParentRouter()?.let {
                    it.setFragmentResult(
                        "account_update_key",
                        BundleBuilder.bundleOf(Pair("account_update_value", true))
                    )
                }
                dismiss()
            }

            // Closing sends no result, so the parent sees no account update.
            override fun close() {
                CommonUtils.hideKeyboard(view)
                dismiss()
            }

        })
        // Yields -1 when arguments are null or hold no "preferred_service" long.
        rootView.setService(arguments?.getLong("preferred_service", -1L) ?: -1L)

        // Runs last, after the listener and service id are set.
        rootView.initViews(userProfileRepository)

        return rootView
    }

}
