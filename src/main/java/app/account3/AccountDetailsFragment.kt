/*
 * Builds the account details screen and routes its user input and view-model output. bindView
 * reads the fragment arguments, looks up the service, derives visibility and availability flags
 * into the view model's state, and then wires each click to an AccountAction sent through
 * sendAction. While the view is resumed, one coroutine hands every state to
 * AccountDetailsResumeCollector for rendering and another reacts to effects; a close effect
 * removes this fragment from its router, or finishes the activity if there is no router. The
 * injected fields must be set in onAttach before bindView runs, because the viewModels delegate
 * reads viewModelProvider the first time viewModel is used.
 */
package app.account3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.access.NetworkUtils
import accounts2.AccountsMenuFragment
import app.account2.SubscriptionMapper
import app.avatar.AvatarManager
import profile.AvatarHost
import app.avatar.AvatarPicker as AvatarPickerInjector
import app.di6.AppComponent
import app.nav.AppNavigator
import app.nav.NavigationBarManager
import app.issues3.UserProfileRepository as PhotoRepository
import app.ui4.BaseBindingFragment
import app.ui4.BaseFragment
import com.evsanor.pressreader.android.accounts.databinding.AccountDetailsBinding
import com.evsanor.pressreader.android.accounts.databinding.InfoRowBinding
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import oauth.SocialProvider

class AccountDetailsFragment : BaseBindingFragment<AccountDetailsBinding>(), AvatarHost {

    /**
     * The factory that the lazy viewModels delegate uses to create AccountViewModel on first
     * access.
     */
    @Inject lateinit var viewModelProvider: ViewModelProvider.Factory
    @Inject lateinit var avatarManager: AvatarManager
    @Inject lateinit var photoRepository: PhotoRepository
    val subscriptionMapper = SubscriptionMapper()

    private val viewModel by viewModels<AccountViewModel> { viewModelProvider }

    /**
     * Gets the first chance at every successful activity result; while it is null, results go
     * straight to the request-code switch.
     */
    var activityResultHandler: AvatarPickerInjector? = null

    override val avatarView: ImageView get() = binding.avatar

    /** The navigator under the name the screen's click listeners use. */
    val appNavigator: AppNavigator get() = navigator

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AccountDetailsBinding {
        return AccountDetailsBinding::inflate
    }

    override fun bindView(binding: AccountDetailsBinding) {
        // Bundle.getLong returns 0 when the key is missing, so serviceId is null only when there
        // are no arguments at all.
        val serviceId = arguments?.getLong(ARG_SERVICE_ID)
        val needShowAvatar = arguments?.getBoolean(ARG_NEED_SHOW_AVATAR) ?: false
        val needShowToolbar = arguments?.getBoolean(ARG_NEED_SHOW_TOOLBAR) ?: false

        viewModel.apply {
            service = serviceId?.let { serviceManager.findById(it) }
            val state = readOnlyStateFlow.value
            val service = service
            val appConfig = appConfiguration
            val shareSettings = appConfiguration.shareSettings
            val subscriptionSettings = appConfiguration.subscriptionSettings

            // A device account counts as not signed in, even though a service exists.
            val isUserSignedIn = service != null && !service.isDeviceAccount()

            // Every condition must hold, including the network check. That check runs only here,
            // so a later connectivity change is not reflected until bindView runs again.
            val isDeleteAccountAvailable = with(shareSettings) {
                isDeleteAccountEnabled && !isDeleteAccountHidden
                        && !isSignOutHidden && !isSubscriptionHidden
                        && service != null && service.hasTrial
                        && !service.isDeviceAccount() && NetworkUtils.checkNetworkState()
            }

            // Reachable requires an offline service. For an opted-out service, the && and ||
            // short-circuit, so serviceReachability is never called for it.
            val isServiceReachable = service != null && service.offline &&
                    (service.optedOut || serviceReachability.isReachable(service))
            val isServiceOptOut = service?.optedOut ?: false

            // Shown only when account features are off and either the plan or the banner is
            // enabled in the share settings.
            val needShowSubscription = !appConfig.accountFeatures.isEnabled && shareSettings.run {
                showSubscriptionPlan || showSubscriptionBanner
            }

            val isChangePasswordEnabled = subscriptionSettings.passwordChangeEnabled

            val isSingleTitleMode = subscriptionSettings.singleTitleMode

            // The same flag drives the email block, news digest and offers visibility.
            val showEmailBlock = !appConfig.accountFeatures.isEnabled

            // Copying the current state keeps every field that is not listed here unchanged.
            setState(
                state.copy(
                    needShowAvatar = needShowAvatar,
                    service = service,
                    needShowToolbar = needShowToolbar,
                    isUserSignedIn = isUserSignedIn,
                    isDeleteAccountAvailable = isDeleteAccountAvailable,
                    isChangePasswordEnabled = isChangePasswordEnabled,
                    isSingleTitleMode = isSingleTitleMode,
                    isServiceReachable = isServiceReachable,
                    isServiceOptOut = isServiceOptOut,
                    needShowSubscription = needShowSubscription,
                    isEmailBlockVisible = showEmailBlock,
                    isNewsDigestVisible = showEmailBlock,
                    isOffersAndPromotionsVisible = showEmailBlock,
                    isNotificationsDisabled = appConfig.notificationsConfig.disabled,
                )
            )

            loadAccountData()
        }

        binding.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
            toolbar.setNavigationOnClickListener { sendAction(AccountAction.NavigateBack) }
            btnTakePhoto.setOnClickListener { sendAction(AccountAction.OpenPhotoPicker) }
            avatar.setOnClickListener { sendAction(AccountAction.OpenPhotoPicker) }
            deviceManagementActionView.setOnClickListener { navigator.openDeviceManagement(findParentRouter(), null, true) }
            ixnotorActionView.setOnClickListener { sendAction(AccountAction.SubscribeAction) }
            signOutBlock.setOnClickListener { sendAction(AccountAction.SignOutAction) }
            deleteAccountBlock.setOnClickListener { sendAction(AccountAction.DeleteAccountAction) }
            // The whole offline block forwards its click to offlineRow, so both share the row's
            // click handling.
            offlineBlock.setOnClickListener { offlineRow.performClick() }

            // repeatOnLifecycle cancels the collector when the view leaves RESUMED and starts a
            // new one on each resume.
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // The collector renders each state into the views.
                    AccountDetailsResumeCollector(viewLifecycleOwner, viewModel.readOnlyStateFlow, this@AccountDetailsFragment).collect()
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.readOnlyEffectFlow.collect {
                        when (it) {
                            AccountEffect.SocialUnlinkError -> {
                                // The state is refreshed first, so the linked-provider rows are
                                // reloaded before the alert is shown.
                                sendAction(AccountAction.RefreshAction)
                                showAlert(null, getString(R.string.error_failed_to_unlink_provider), null)
                            }
                            is AccountEffect.ShowUnlinkMenu -> {
                                showUnlinkMenu(it.provider, it.label, it.subtitle)
                            }
                            AccountEffect.CloseScreenEffect ->  {
                                // When a router fragment exists, this fragment is removed and the
                                // router is allowed back to RESUMED in a single transaction. The
                                // router's parent is then told via Callback, if it implements it.
                                // Without a router, the whole activity is finished.
                                val frg = findRouterFragment()
                                if (frg != null) {
                                    frg.childFragmentManager.commit {
                                        remove(this@AccountDetailsFragment)
                                        setMaxLifecycle(frg, Lifecycle.State.RESUMED)
                                    }
                                    (frg.parentFragment as? Callback)?.onDone()
                                } else {
                                    requireActivity().finish()
                                }
                            }
                            // The rest (dialogs, sign-in, progress, the host's sign-out and delete) go to the handler.
                            else -> StateEventHandler(this@AccountDetailsFragment).handle(it)
                        }
                    }
                }
            }

            // Marks the Accounts button as active in the navigation bar while this screen is
            // shown.
            BaseFragment.getNavBarController2()
                .setActiveButton(this@AccountDetailsFragment, NavigationBarManager.NavigationButtonType.ACCOUNTS)

            // Refreshes only when the result bundle carries true under the value key; a missing
            // value defaults to false and is ignored. Without a router fragment, no listener is
            // registered.
            findRouterFragment()?.setFragmentResultListener(
                "account_update_key"
            ) { _, bundle ->
                if (bundle.getBoolean("account_update_value", false)) {
                    sendAction(AccountAction.RefreshAction)
                }
            }
        }
    }

    /**
     * Inflates one title/value row, appends it to container and returns its root. An empty value
     * hides the value view but still shows the title.
     */
    internal fun addInfoRow(container: LinearLayout, title: String?, value: String): LinearLayout {
        val row = InfoRowBinding.inflate(LayoutInflater.from(context))
        row.title.setText(title)
        row.value.apply {
            text = value
            visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        }
        container.addView(row.root)
        return row.root
    }

    /**
     * Goes up two routers and returns the first child fragment that implements
     * AccountsMenuFragment.Host. It returns null if either router or such a child is missing.
     */
    internal fun getChildListener(): AccountsMenuFragment.Host? =
        findParentRouter()?.findParentRouter()?.childFragments?.find { it is AccountsMenuFragment.Host } as? AccountsMenuFragment.Host

    fun sendAction(action: AccountAction) {
        viewModel.setAction(action)
    }

    /**
     * Item 2 shows the account title and appears only when url (the account's email) is non-null. Item 1 unlinks.
     * ItemMenuClickListener handles both.
     */
    internal fun showUnlinkMenu(socialProvider: SocialProvider, title: String?, url: String?) {
        // The title item (id 2) is added before the unlink item (id 1), so when it is present it
        // appears first.
        PopupMenu(activity, binding.socialAccountsContainer).apply {
            if (url != null) {
                menu.add(Menu.NONE, 2, Menu.NONE, title)
            }
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.unlink)
            setOnMenuItemClickListener( ItemMenuClickListener(this@AccountDetailsFragment, socialProvider))
        }.show()
    }

    internal fun addServiceRow(service: Service?) {
        // The row is added only while the container has zero or one child. For example, with one
        // child it is added and the count becomes 2, so any later call returns here.
        if (binding.infoContainer.childCount > 1) return
        val settingsPropertyView = SettingsPropertyView(requireContext()).apply {
            name.text = getString(R.string.account_service_name)
            value.text = service?.title
        }
        binding.infoContainer.addView(settingsPropertyView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are dropped before the picker sees them.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // A true result means the picker consumed this result, so no refresh is sent.
        if (activityResultHandler?.onActivityResult(requestCode, data) == true) {
            return
        }

        // Both request codes trigger only a refresh; any other code is ignored.
        when (requestCode) {
            2000 -> {
                sendAction(AccountAction.RefreshAction)
            }
            20002 -> {
                sendAction(AccountAction.RefreshAction)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs here, before bindView first touches viewModel, the avatar manager or the
        // photo repository.
        AppComponent.component.inject(this)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes on every start, including a return from another screen or activity.
        sendAction(AccountAction.RefreshAction)
    }

    /**
     * Implemented by the router fragment's parent, which is notified after the close transaction
     * removes this fragment.
     */
    fun interface Callback {
        fun onDone()
    }

    companion object {
        const val NO_FLAGS = 0
        /**
         * Keys that bindView reads from the fragment arguments; each flag defaults to false when
         * absent.
         */
        private const val ARG_SERVICE_ID = "service_id"
        private const val ARG_NEED_SHOW_AVATAR = "need_show_avatar"
        private const val ARG_NEED_SHOW_TOOLBAR= "hide_toolbar"
    }
}
