/*
 * Shows the account-creation dialog. After injection in onAttach, bindView sets up the header
 * buttons and the form listener, loads per-layout configs from a raw XML resource, copies launch
 * arguments into the view model and starts collecting its state. State changes and the form
 * listener lead to the exit path. There, handleRegistrationResult picks how to finish from the
 * view-model flags, and finishWithResult returns the created service and may open the paywall.
 * openHome and onDone are success exits, reached from dialog buttons and the email-consent
 * callback.
 */
package app.registration.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.actions.CallbackRunnable
import app.actions2.ClickDispatcher2
import app.authorization.EmailConsentFragment
import app.authorization.MenuClickListener
import app.factories.AppSettings
import app.listeners2.FormState
import logging.Logger
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import app.resources.ResourceLookup
import app.ui.resolveThemeAttribute
import app.util.ViewHelpers
import com.evsanor.pressreader.android.accounts.databinding.CreateAccountBinding
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer as AppServices
import app.di6.AppComponent
import app.ui4.BaseDialogBindingFragment
import app.registration.config.RegistrationLayoutConfig
import app.registration.xml.RegistrationConfigs
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.w3c.dom.Element

class RegistrationFragment : BaseDialogBindingFragment<CreateAccountBinding>(),
    EmailConsentFragment.Callback {

    /**
     * The view model is built lazily by the injected factory, so it must not be read before
     * onAttach has injected viewModelProvider.
     */
    val viewModel: RegistrationViewModel by viewModels { viewModelProvider }

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var userSettings: AppSettings

    /**
     * This map is refilled on every bindView. Its keys are view ids resolved from each config
     * element's layout_id attribute.
     */
    lateinit var layoutConfigs: SparseArray<RegistrationLayoutConfig>
    val formState = FormState()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppComponent.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, arguments: Bundle?): View {
        val contxt = context
        val background = if (contxt != null) resolveThemeAttribute(
            contxt, R.attr.authorizationSocialBg, R.drawable.gradient_background
        ) else null

        // Without a context the theme attribute cannot be resolved, so the gradient drawable is
        // used in that case as well as when the attribute is absent.
        dialog?.window?.setBackgroundDrawableResource(background ?: R.drawable.gradient_background)

        return super.onCreateView(inflater, container, arguments)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // E-ink devices get their own theme
        val theme = if (userSettings.isEinkMode()) R.style.Theme_Pressreader_Eink else R.style.Theme_Pressreader
        // Cloning the inflater with a theme wrapper makes every view this fragment inflates use
        // the chosen theme instead of the activity's.
        return inflater.cloneInContext(ContextThemeWrapper(requireContext(), theme))
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> CreateAccountBinding = CreateAccountBinding::inflate

    override fun bindView(binding: CreateAccountBinding) {
        layoutConfigs = SparseArray()

        // With registration disabled the dialog closes at once, but the code after this branch
        // still reports the screen as opened, reads the arguments and starts state collection.
        if (!viewModel.appConfiguration.registration.enabled) dismissCancelled()
        else {
            viewModel.analyticsService.onSignUpFormShown()
            with(binding.root) {
                ViewHelpers.hide(findViewById(R.id.dialog_title))
                // The confirm button is reused as a skip button. It is stretched to full width
                // with its text at the end, but only when its params are LinearLayout ones.
                if (viewModel.showSkipButton) findViewById<TextView>(R.id.dialog_confirm).let { skipButton ->
                    skipButton.text = resources.getText(R.string.onboarding_authorization_skip)
                    skipButton.layoutParams.apply {
                        if (this is LinearLayout.LayoutParams) {
                            width = LinearLayout.LayoutParams.MATCH_PARENT
                            // Reassigning the params is what makes the view apply the changed
                            // width.
                            skipButton.layoutParams = this
                            skipButton.gravity = Gravity.END
                        }
                    }
                    skipButton.setOnClickListener(MenuClickListener(1, this@RegistrationFragment))
                }

                (findViewById<ImageButton?>(R.id.dialog_close))?.visibility = View.GONE
                (findViewById<ImageView?>(R.id.dialog_back))?.let { backButton ->
                    backButton.setImageResource(R.drawable.ic_arrow_back_white_24dp)
                    ViewHelpers.show(backButton)
                    backButton.setOnClickListener(ClickDispatcher2(2, this@RegistrationFragment))
                }
            }

            binding.createAccountView.setListener(RegistrationFormListener(this@RegistrationFragment))

            layoutConfigs?.apply {
                try {
                    with(RegistrationConfigs.load(R.raw.registration_config_base)) {
                        // Each element of the loaded list becomes one config. A failure part way
                        // through keeps the entries already put, and the failure is only logged.
                        for (i in 0..<length) with(item(i) as Element) {
                            put(
                                ResourceLookup.identifier(AppServices.instance.appContext, "id", getAttribute("layout_id")),
                                RegistrationLayoutConfig(this)
                            )
                        }
                    }
                } catch (ex: Exception) {
                    Logger.instance.run {
                        tag("RegistrationActivity")
                        error("no extra registration config")
                    }

                    Logger.log(ex)
                }
            }

            // A missing arguments bundle or a false flag skips this alert. Its message embeds the
            // preferred_service argument.
            if (arguments?.getBoolean("authorized_on_other_host", false) == true) {
                showAlert(
                    "", getString(
                        R.string.authorized_at, arguments?.getString("preferred_service")
                    ), CallbackRunnable(3, this)
                )
            }
            binding.createAccountView.findViewById<View>(R.id.user_email)?.requestFocus()
        }

        viewModel.analyticsService.onScreenOpened()
        arguments?.run {
            val returnToPayment = getBoolean("return_to_payment", false)
            val navigateToTrialDialog = getBoolean("navigate_to_trial_dialog", false)
            val showSkipButton = getBoolean("show_skip_button", false)
            // Absent keys default to false and 0, and requestedForResult is true only for request
            // code 20004.
            val requestCode = getInt("requestForResult", 0)
            viewModel.run {
                this.showSkipButton = showSkipButton
                this.navigateToTrialDialog = navigateToTrialDialog
                this.returnToPayment = returnToPayment
                requestedForResult = requestCode == 20004
            }
        }

        val owner = viewLifecycleOwner
        val state = viewModel.readOnlyStateFlow
        owner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts each time it
            // returns there. Tying it to viewLifecycleOwner ends it with the view.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                state.collect { observeState(it) }
            }
        }
    }

    /**
     * Finishes with RESULT_OK and a paywall request. Then, if a router fragment exists, it adds a
     * fragment for a pending Newsfeed deep link when the landing-tab state key is stored, and
     * otherwise opens the home screen.
     */
    fun openHome() {
        val session = AppNavigator.RouterFragmentLookup.findRouterFragment(activity)
        finishWithResult(Activity.RESULT_OK, true)

        session?.run {
            val deepLinkItem = (activity as? MainActivity)?.pendingDeepLink
            if (AppServices.instance.serviceRegistry.statePrefs.contains("landing_tab_experiment_state") && deepLinkItem is DeepLinkItem.Newsfeed) {
                val navigator = AppServices.instance.navigator
                addChildFragment(navigator.fragmentFactory.create(Intent().extras))
            } else AppServices.instance.navigator.openHome(this)
        }
    }

    /**
     * Initial is ignored, RegistrationState hides progress and finishes cancelled without a
     * paywall, and Failed is handed to StateResultCollector.
     */
    private fun observeState(state: RegistrationStatus) {
        when (state) {
            RegistrationStatus.Initial -> {}
            is RegistrationStatus.RegistrationState -> {
                dismissProgress()
                finishWithResult(Activity.RESULT_CANCELED, false)
            }
            is RegistrationStatus.Failed -> StateResultCollector(this).collect(state)
        }
    }

    /**
     * Only RESULT_OK counts as success. It alone adds the current service as extra_created_service
     * and can open the paywall. For example, (RESULT_CANCELED, true) sends an empty intent and
     * opens nothing.
     */
    fun finishWithResult(resultCode: Int, openPaywall: Boolean = false) {
        val success = resultCode == Activity.RESULT_OK
        val intent = Intent()

        if (success) intent.putExtra("extra_created_service", viewModel.serviceManager.currentService())

        finishWithResult(resultCode, intent)

        if (openPaywall && success) AppServices.instance.navigator.openPaywall(routerFragment, this)
    }

    /**
     * Reports the outcome to the router fragment under the registration key, then picks an exit.
     * The branches are tried in order and the first true flag wins.
     */
    fun handleRegistrationResult(success: Boolean, showMessage: Boolean) {
        val result: GetIssuesResponse? = arguments?.getParcelable("get_issues_result")
        dismissProgress()
        // Closes any current progress dialog before showProgressDialog is called again.
        showProgressDialog(null)
        routerFragment?.let {
            it.setFragmentResult("registration", bundleOf("registration_result" to success))
        }

        val resultCode = if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED
        when {
            // Example: with navigateToTrialDialog and returnToPayment false and requestedForResult
            // true, a success finishes with RESULT_OK and no paywall, even if showMessage is true.
            viewModel.navigateToTrialDialog -> {
                // The trial-dialog path also posts Cancelled to the view model before finishing.
                viewModel.setAction(RegistrationAction.Cancelled)
                finishWithResult(resultCode, showMessage)
            }

            viewModel.returnToPayment -> finishWithResult(resultCode, showMessage)
            viewModel.requestedForResult -> finishWithResult(resultCode, false)
            // A stored get_issues_result or a shown skip button finishes directly. Only when no
            // flag applies does the account-created runnable run on the UI thread, and success
            // decides whether it shows the alert.
            result != null || viewModel.showSkipButton -> finishWithResult(resultCode, showMessage)
            else -> requireActivity().runOnUiThread(AccountCreatedRunnable(this, success))
        }
    }

    /**
     * The email-consent callback closes the dialog as a success without opening the paywall.
     */
    override fun onDone() {
        finishWithResult(Activity.RESULT_OK, false)
    }
}
