/*
 * Shows account screens in one pane or two, choosing the mode by whether the layout has a menu
 * container. A primary router holds the menu fragment as its root. In single-pane mode, detail
 * screens are pushed onto that same stack; in two-pane mode, they go into a secondary router. User
 * actions reach the presenter as AccountAction values through dispatchAction. The presenter's
 * ScreenEvent effects come back through a flow collected while the view is resumed, and they open
 * details, show dialogs, toggle progress or navigate. Back-stack listeners keep the toolbar
 * current; they are added at the end of bindView and removed in onDestroyView.
 */
package accounts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di6.AppComponent
import app.di6.AppComponentImpl
import app.fragments.FragmentCallbacks
import app.nav.NavigationBarManager as MainActivity
import app.ui3.clearWindowInsets
import app.ui4.BaseBindingFragment
import app.ui4.BaseFragment
import accounts2.AccountsMenuFragment
import app.account3.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.databinding.AccountsBinding
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The menu fragment and the details fragment talk back to this host, which forwards their requests
 * to the presenter as actions.
 */
class AccountsFragment : BaseBindingFragment<AccountsBinding>(),
    AccountsMenuFragment.Host,
    AccountDetailsFragment.Callback {

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * The factory is invoked on first access, so nothing may touch viewModel before onAttach
     * assigns viewModelProvider.
     */
    private val viewModel by viewModels<TrialSignInPresenter> { viewModelProvider }

    /**
     * Set in bindView from the layout and read by every later routing and toolbar decision.
     */
    private var isSinglePane = false

    val activityGone: Boolean
        get() = isActivityGone

    private lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Single-pane: the fragmentContainer router. Two-pane: the fragmentMenu router. The secondary
     * router stays null in single-pane mode.
     */
    private var primaryRouter: RouterFragment? = null
    private var secondaryRouter: RouterFragment? = null
    /**
     * Holds the menu fragment, which sits at index 0 of the primary router.
     */
    private var detailFragment: AccountsMenuFragment? = null

    /**
     * Shared by both routers, so any attach or detach in either pane refreshes the toolbar.
     */
    private val backStackCallbacks = FragmentCallbacks().apply {
        onFragmentDetached = { _, _ ->
            updateToolbar()
            // Back on the menu in single-pane mode: drop the selected service.
            if (isSinglePane && primaryRouter?.childFragmentCount == 1) {
                dispatchAction(AccountAction.ClearService)
            }
        }

        onFragmentAttached = { _, _, _ ->
            updateToolbar()
        }
    }

    /**
     * Returns true only if the top screen reports itself dismissible or the single-pane stack was
     * deeper than the menu; otherwise it still resets. Example: single-pane with menu plus details
     * gives a count of 2, so stacked is true, the stack pops to the menu and the service is
     * cleared.
     */
    override fun isDismissible(): Boolean {
        if (getCurrentScreen()?.isDismissible() == true) {
            return true
        }
        // Computed before popToRootChild, since popping lowers the count to 1.
        val stacked = isSinglePane && (primaryRouter?.childFragmentCount ?: 0) > 1
        if (isSinglePane) {
            primaryRouter?.popToRootChild()
        }
        dispatchAction(AccountAction.ClearService)
        detailFragment?.setLoading(true)
        detailFragment?.setLoading(true)
        return stacked
    }

    override val screenTag: String?
        get() = getString(R.string.my_account)

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AccountsBinding =
        AccountsBinding::inflate

    override fun bindView(binding: AccountsBinding) {
        binding.toolbar.run {
            setTitle(R.string.my_account)
            setNavigationOnClickListener { isDismissible() }
        }
        isSinglePane = binding.fragmentMenu == null

        binding.fragmentContainer.let { detailView ->
            if (isSinglePane) {
                primaryRouter = detailView.getFragment()
            } else {
                primaryRouter = binding.fragmentMenu?.getFragment()
                secondaryRouter = detailView.getFragment()
            }
        }

        // After view recreation the router may already hold the menu at index 0; reusing it avoids
        // adding a second instance.
        if (primaryRouter?.hasChildFragments == true) {
            detailFragment =
                primaryRouter?.childFragments?.getOrNull(DEFAULT_INT) as? AccountsMenuFragment
        }

        if (detailFragment == null) {
            detailFragment = AccountsMenuFragment()
            primaryRouter?.resetChildFragment(detailFragment!!)
            // The menu handles navigation itself only in single-pane mode.
            detailFragment?.isCanNavigate = isSinglePane
        }

        viewModel.run {
            // Bundle.getLong gives 0 for a missing key, so this block runs whenever arguments
            // exist. The key is then removed so a later bindView does not select the service
            // again.
            arguments?.getLong("service_id")?.let {
                arguments?.remove("service_id")
                accountRepo.value.getServiceById(it)?.let { service ->
                    setEffect(ScreenEvent.OnServiceSelected(service))
                }
            }
        }

        val lifecycleOwner = viewLifecycleOwner
        val effects = viewModel.readOnlyEffectFlow
        // Collection stops on pause and restarts on resume; collectLatest cancels a handler still
        // running when a newer event arrives.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                effects.collectLatest { event ->
                    when (event) {
                        is ScreenEvent.OnServiceSelected -> setService(event.service)
                        // Reuses the reset steps of isDismissible and ignores its result.
                        ScreenEvent.Reload -> isDismissible()
                        is ScreenEvent.ReloadMenu -> detailFragment?.setLoading(event.resetSelected)
                        is ScreenEvent.OnDetailsOpen -> {
                            val fragment = AccountDetailsFragment().apply {
                                arguments = bundleOf(
                                    "service_id" to event.serviceId,
                                    "need_show_avatar" to true,
                                    "hide_toolbar" to true,
                                )
                            }
                            // In single-pane mode the details stack above the menu, raising the
                            // count past 1 so updateToolbar shows the back arrow. In two-pane mode
                            // they replace the secondary content.
                            if (isSinglePane) {
                                primaryRouter?.replaceChildFragment(fragment)
                            } else {
                                secondaryRouter?.replaceChildFragment(fragment)
                            }
                        }
                        // Yes calls onLoginComplete, which dispatches Deauthorize; No only closes
                        // the dialog.
                        ScreenEvent.OnAccountDelete -> {
                            activity?.let {
                                val dialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                                dialog.apply {
                                    setTitle(R.string.delete_account_confirmation_title)
                                    setMessage(R.string.delete_account_confirmation_body)
                                    setPositiveButton(R.string.btn_yes) { _, _ ->
                                        onLoginComplete()
                                    }
                                    setNegativeButton(R.string.btn_no) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                }.show()
                            }
                        }
                        is ScreenEvent.LoadingEffect -> {
                            if (event.isLoading) {
                                showProgressDialog(this@AccountsFragment)
                            } else {
                                dismissProgressDialog()
                            }
                        }
                        // Navigation runs in the parent router, not in this fragment's own
                        // routers.
                        ScreenEvent.OpenLocalStore -> navigator.openPublicationsDefault(findParentRouter())
                    }
                }
            }
        }

        updateToolbar()

        // Paired with the removal in onDestroyView, so each view lifetime registers the listeners
        // once.
        primaryRouter?.addOnBackStackChangedListener(backStackCallbacks)
        secondaryRouter?.addOnBackStackChangedListener(backStackCallbacks)
    }

    /**
     * Prefers the top of the secondary router when it has children, falls back to the primary top,
     * and returns null when neither has children.
     */
    fun getCurrentScreen(): BaseFragment? {
        return if (secondaryRouter != null &&
            secondaryRouter?.childFragmentCount?.let { it > 0 } == true
        ) {
            secondaryRouter?.topChildRouter
        } else if (primaryRouter?.hasChildFragments == true) {
            primaryRouter?.topChildRouter
        } else {
            null
        }
    }

    fun dispatchAction(action: AccountAction) {
        viewModel.setAction(action)
    }

    /**
     * Does nothing in two-pane mode. The title comes from the top screen's tag, or my_account when
     * that tag is null.
     */
    override fun updateToolbar() {
        if (isSinglePane) {
            binding.run {
                val screen = getCurrentScreen()
                var title = screen?.screenTag
                val backIcon = if (primaryRouter?.childFragmentCount?.let { it > 1 } == true) {
                    ResourcesCompat.getDrawable(
                        toolbar.resources,
                        R.drawable.ic_arrow_back_white_24dp,
                        toolbar.context.theme
                    )
                } else {
                    null
                }

                toolbar.run {
                    navigationIcon = backIcon
                    if (title == null || !isSinglePane && secondaryRouter?.childFragmentCount == 1) {
                        title = getString(R.string.my_account)
                    }
                    setTitle(title)
                }
            }
        }
    }

    /**
     * Finishing a detail flow runs the same reset as the toolbar navigation click.
     */
    override fun onDone() {
        isDismissible()
    }

    override fun onLoginComplete() {
        dispatchAction(AccountAction.Deauthorize)
    }

    override fun onNavigateBack() {
        dispatchAction(AccountAction.DeleteAccount)
    }

    /**
     * The top screen sees the result first, then the presenter receives it as an action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getCurrentScreen()?.onActivityResult(requestCode, resultCode, data)
        dispatchAction(AccountAction.OnActivityResult(requestCode, resultCode, data))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (AppComponent.component as AppComponentImpl).accountsVMProvider.get().let {
            viewModelProvider = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        primaryRouter?.removeOnBackStackChangedListener(backStackCallbacks)
        secondaryRouter?.removeOnBackStackChangedListener(backStackCallbacks)
    }

    override fun onResume() {
        super.onResume()

        // Marks the accounts button as active each time this fragment resumes.
        getNavBarController2().setActiveButton(this, MainActivity.NavigationButtonType.ACCOUNTS)
    }

    override val service: Service?
        get() = viewModel.service

    /**
     * Selection goes through the presenter; the UI changes only when the presenter emits effects
     * back.
     */
    override fun setService(service: Service?) {
        dispatchAction(AccountAction.OnServiceSelected(service))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.clearWindowInsets()
    }
}
