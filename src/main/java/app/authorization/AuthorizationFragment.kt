/*
 * Hosts the sign-in dialog. It builds the email form binding from the inflated social layout,
 * copies launch arguments into AccountViewModel, and chooses between social provider buttons and
 * the email form kept in a ViewFlipper. View-model state and one-off effects are collected while
 * the view is started, and user input is sent back as SocialNetworkAction values through
 * setAction. Credentials are checked locally before a dialog drives the login. Provider,
 * device-key and callback outcomes all end in handleResult, which delivers a result or opens the
 * next screen. Dependencies are injected in onAttach and must be present before viewModel or the
 * themed inflater is first used.
 */
package app.authorization

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.text.Spannable
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.access.AlertDialogBuilder
import app.access.AlertUtils
import app.auth.DeviceAuthorizer
import app.account3.AccountDetailsFragment as PresenterHost
import app.auth.CallbackDispatcher
import com.evsanor.pressreader.android.MainActivity
import app.di4.AppContainer
import app.databinding.AuthorizationFormBinding
import app.databinding.AuthorizationSocialBinding
import app.di6.AppComponent
import app.di6.AppComponentImpl
import app.listeners.RecoveryClickListener
import app.nav.AppNavigator
import ui.EmailOnboardingOption
import app.report.CallbackAdapter
import app.report.CrashReportCallbacks
import app.factories.AppSettings
import app.ui.ClickableMovementMethod as ClickableLinkMovement
import app.ui4.BaseDialogBindingFragment
import app.ui3.applyTopAndBottomWindowInsets
import app.ui.extensions.trimmedText
import app.ui.resolveThemeAttribute
import app.ui.support.hide
import app.ui.support.show
import display.DisplayUtils
import oauth.SocialProvider

/**
 * Dialog fragment whose binding comes from AuthorizationBindingInflater; as PresenterHost.Callback
 * it also receives onDone.
 */
class AuthorizationFragment : BaseDialogBindingFragment<AuthorizationSocialBinding>(), PresenterHost.Callback {

    companion object {
        /**
         * Used as the resultCode once a provider sign-up completes; with value 0 it equals
         * Activity.RESULT_CANCELED, so handleResult adds no created-service extra for it.
         */
        const val defaultRequestCode = 0
    }

    /**
     * Assigned in onAttach from the app component; the viewModels delegate reads it lazily, so
     * viewModel must not be touched before attach.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var userNotification: AlertUtils

    /**
     * Read by onGetLayoutInflater to pick between the e-ink and standard themes, so it must be set
     * in onAttach before the inflater is requested.
     */
    lateinit var userSettings: AppSettings
    val viewModel: AccountViewModel by viewModels { viewModelProvider }

    /**
     * Assigned in bindView. setAuthorizationLoading, validateInputs and focusNextEmptyField throw
     * UninitializedPropertyAccessException if called before then.
     */
    lateinit var authorizationForm: AuthorizationFormBinding
    var serviceRequest: DeviceAuthorizer? = null
    /**
     * Bundle key under which onSaveInstanceState stores the ID of the flipper's current page.
     */
    private val viewStateKey = "Restore_View_State_Key"
    /**
     * Request code passed to the navigator when onProviderSelected opens registration in sign-up
     * mode.
     */
    val purchaseRequestCode = 2099
    /**
     * While busy, disables all three fields and both buttons, clears the sign-in label and shows
     * the progress bar; when idle it reverses each of these steps.
     */
    private fun setAuthorizationLoading(status: Boolean) {
        authorizationForm.apply {
            userNameLayout.isEnabled = !status
            passwordLayout.isEnabled = !status
            clientNameLayout.isEnabled = !status
            if (status) {
                authorizeButton.text = ""
                authorizeButton.isEnabled = false
                signUpButton.isEnabled = false
                authorizationProgressbar.show()
            } else {
                authorizeButton.setText(R.string.sing_in)
                authorizeButton.isEnabled = true
                signUpButton.isEnabled = true
                authorizationProgressbar.hide()
            }
        }
    }

    /**
     * Set to true by showSkipOnboarding; setupDialogButtons reads it to decide whether the header
     * confirm text is visible.
     */
    var skipOnboarding = false

    /**
     * Returns the singleton object itself as the inflating function.
     */
    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AuthorizationSocialBinding =
        AuthorizationBindingInflater

    /**
     * Wires the email form, applies the arguments, starts the collectors, and then configures the
     * header, sign-up button, gradient, agreement text and recovery from the view model and the
     * app configuration. Later steps read the viewModel flags, so the argument block must run
     * first.
     */
    override fun bindView(b: AuthorizationSocialBinding) {
        b.rootView.applyTopAndBottomWindowInsets()
        viewModel.analyticsService.onSignInFormShown()
        val rootView = binding.rootView
        // Local counterpart of the inflater's missingView; it resolves the ID through the binding
        // root's resources.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
        // The form views are searched across the whole binding root tree; each required one throws
        // through missingView when absent.
        val authCation = ViewBindings.findChildViewById<TextView>(rootView, R.id.auth_cation)
            ?: missingView(R.id.auth_cation)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.auth_title) ?: missingView(R.id.auth_title)
        val authorizeButton = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.authorization_btn_authorize)
            ?: missingView(R.id.authorization_btn_authorize)
        val recoveryButton = ViewBindings.findChildViewById<TextView>(rootView, R.id.authorization_btn_recovery)
            ?: missingView(R.id.authorization_btn_recovery)
        val signUpButton = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.authorization_btn_signup)
            ?: missingView(R.id.authorization_btn_signup)
        val clientNameLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.authorization_client_name)
            ?: missingView(R.id.authorization_client_name)
        ViewBindings.findChildViewById<EditText>(rootView, R.id.authorization_client_name_edit)
            ?: missingView(R.id.authorization_client_name_edit)
        val passwordLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.authorization_password)
            ?: missingView(R.id.authorization_password)
        val passwordEdit = ViewBindings.findChildViewById<EditText>(rootView, R.id.authorization_password_edit)
            ?: missingView(R.id.authorization_password_edit)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.authorization_progressbar)
            ?: missingView(R.id.authorization_progressbar)
        val userNameLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.authorization_user_name)
            ?: missingView(R.id.authorization_user_name)
        val userNameEdit = ViewBindings.findChildViewById<EditText>(rootView, R.id.authorization_user_name_edit)
            ?: missingView(R.id.authorization_user_name_edit)
        authorizationForm = AuthorizationFormBinding(
            rootView, authCation, authorizeButton, recoveryButton, signUpButton, clientNameLayout,
            passwordLayout, passwordEdit, progressBar, userNameLayout, userNameEdit
        )

        // With no arguments this whole block is skipped, and the view model keeps whatever values
        // it already holds.
        arguments?.let {
            val isForSignUp = it.getBoolean("is_user_signing_up", false)
            val showSkipButton = it.getBoolean("show_skip_button", false)
            val serverUrl = it.getString("SERVER_URL")
            // A non-empty SERVER_URL marks the add-account flow, which also forces the email form.
            // For example, with SERVER_URL absent, is_skipping_to_email_login false and no
            // username key, skipToEmailLogin ends up false.
            val isAddAccountAction = !serverUrl.isNullOrEmpty()
            val skipToEmailLogin = isAddAccountAction || it.getBoolean("is_skipping_to_email_login", false) ||
                 it.containsKey("username")
            val recoveryPassword = it.getBoolean("recovery_password", false)
            val showOnboardingText = it.getBoolean("show_onboarding_text", false)
            val providerKey = it.getString("provider")
            val navigateToTrialDialog = it.getBoolean("navigate_to_trial_dialog", false)
            val returnToPayment = it.getBoolean("return_to_payment", false)
            val userName = it.getString("username")
            val password = it.getString("password")
            val toLocalStore = it.getBoolean("toLocalStore", false)
            val openBookmarks = it.getBoolean("open_bookmarks", false)
            val authKey = it.getString("auth_key")
            val isNewUser = it.getBoolean("is_new_user", false)
            val fragmentActivity = requireActivity()
            viewModel.isForSignUp = isForSignUp
            viewModel.showSkipButton = showSkipButton
            viewModel.serverUrl = serverUrl
            viewModel.isAddAccountAction = isAddAccountAction
            viewModel.skipToEmailLogin = skipToEmailLogin
            viewModel.recoveryPassword = recoveryPassword
            viewModel.showOnboardingText = showOnboardingText
            viewModel.providerKey = providerKey
            viewModel.navigateToTrialDialog = navigateToTrialDialog
            viewModel.returnToPayment = returnToPayment
            viewModel.userName = userName
            viewModel.password = password
            viewModel.toLocalStore = toLocalStore
            viewModel.openBookmarks = openBookmarks
            // Emits DisableAccountAdd as an effect when registration is disabled in the app
            // configuration.
            if (!viewModel.appConfiguration.registration.enabled) {
                viewModel.setEffect(SocialNetworkOption.DisableAccountAdd)
            }
            // A non-empty auth_key authorizes the device right away with the current client name;
            // the progress, result, authorized and deep-link callbacks are all set before
            // authorizeCurrent runs.
            if (!authKey.isNullOrEmpty()) {
                checkNotNull(authKey)
                AppContainer.instance.navigator.deviceAuthorizer(fragmentActivity).apply {
                    progressListener = PremiumTrialFragment(viewModel)
                    resultHandle = CallbackDispatcher(2, viewModel)
                    authorizedCallback = AccountAuthCallback(viewModel, isNewUser)
                    // The safe cast makes this callback do nothing when the host activity is not
                    // MainActivity or the fragment has been detached.
                    deepLinkCallback = Runnable { (activity as? MainActivity)?.handlePendingDeepLink() }
                    authorizeCurrent(authKey, viewModel.generalInfo.clientName)
                }
            }
        }
        // Both presenter streams are collected while the view is at least started
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                // repeatOnLifecycle cancels the block when the view drops below STARTED and
                // relaunches it each time the view reaches STARTED again.
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    initViewModelCollector(owner, viewModel.readOnlyStateFlow, this@AuthorizationFragment)
                }
            }
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // A separate launch is needed because repeatOnLifecycle suspends its caller
                    // until the lifecycle is destroyed, so a collector placed after the first one
                    // would never start.
                    InitViewModelCollector2(owner, viewModel.readOnlyEffectFlow, this@AuthorizationFragment).collect()
                }
            }
        }
        // Editor actions from the password field's IME are handled by AuthFormEditorListener.
        authorizationForm.passwordLayout.editText?.setOnEditorActionListener(AuthFormEditorListener(this))
        binding.dialogHeader.apply {
            titleText.hide()

            // Social mode requires an available social login, no email shortcut, and a
            // configuration that is not email-only. Otherwise the header shows a close button and
            // the email form is used.
            if (viewModel.isSocialLoginAvailable() && !viewModel.skipToEmailLogin &&
                !viewModel.appConfiguration.signIn.emailOnly
            ) {
                setupDialogButtons()
                // Only in social mode does the fragment listen for layout changes of the flipper.
                binding.flipper.addOnLayoutChangeListener(AuthLayoutChangeListener(this@AuthorizationFragment))
            } else {
                closeButton.show()
                closeButton.setImageResource(R.drawable.ic_close)
                closeButton.setOnClickListener { dismissCancelled() }
                backButton.hide()
                // While this fragment's skipOnboarding is still false the condition holds, so the
                // flipper's first page is removed and the email form is shown.
                if (viewModel.skipOnboarding || !skipOnboarding) {
                    showSkipOnboarding()
                }
                binding.onboarding.onboardingAuthorizationProgress.hide()
                focusNextEmptyField()
            }
        }
        // On tablets the divider and the sign-in label are hidden; both are optional views, hence
        // the safe calls.
        if (DisplayUtils.isTablet()) {
            binding.divider?.isGone = true
            binding.signInLabel?.isGone = true
        }
        authorizationForm.signUpButton.apply {
            // Sign-up is offered only outside the add-account flow, when no account exists yet and
            // external authentication is off.
            if (!viewModel.isAddAccountAction && !viewModel.serviceManager.hasAccount() &&
                !viewModel.appConfiguration.externalAuth.enabled
            ) {
                show()
                setOnClickListener(ActionClickListener(0, this@AuthorizationFragment))
            } else {
                hide()
            }
        }
        val isTablet = DisplayUtils.isTablet()
        val logo = binding.rootView.findViewById<View>(R.id.logo1)
        val fondoInsideDialog = binding.rootView.findViewById<View>(R.id.gradient_background)
        // The gradient listeners are attached only when both views exist and the gradient is
        // visible; the same CenterOnAnchorAction runs before each draw and on each scroll.
        if (fondoInsideDialog != null && logo != null && fondoInsideDialog.visibility == View.VISIBLE) {
            val onScrollAction = CenterOnAnchorAction(logo, isTablet, fondoInsideDialog)
            binding.rootView.viewTreeObserver.addOnPreDrawListener(GradientPreDrawListener(onScrollAction))
            binding.rootView.viewTreeObserver.addOnScrollChangedListener(GradientScrollListener(onScrollAction))
        }
        binding.rootView.findViewById<TextView>(R.id.user_agree_text)?.apply {
            // The movement method makes the text's link spans clickable and routes link clicks to
            // CrashReportCallbacks.onLinkClicked.
            movementMethod = ClickableLinkMovement().apply {
                clickListener = CrashReportCallbacks(requireActivity())::onLinkClicked
            }
            val link = getString(R.string.onboarding_authorization_agree_text)
            // Html.fromHtml with a mode flag exists from API 24 (N); older devices use the
            // deprecated single-argument form.
            val htmlText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY)
            else @Suppress("DEPRECATION") Html.fromHtml(link)

            // This cast throws ClassCastException if fromHtml returns a Spanned that is not
            // Spannable; each existing URLSpan's start and end are reused for its replacement.
            val texts = (htmlText as Spannable).let {
                val spans = it.getSpans(0, it.length, URLSpan::class.java)
                for (span in spans) {
                    val uri = it.toString()
                    it.setSpan(URLSpan(uri), it.getSpanStart(span), it.getSpanEnd(span), 0)
                }
                it
            }
            text = texts
        }
        // With social login enabled and no email shortcut, either the view model binds the
        // provider options or, when none are available, the onboarding page is dropped and its
        // progress bar hidden.
        if (!viewModel.skipToEmailLogin && viewModel.appConfiguration.authorization.socialLoginEnabled) {
            if (viewModel.isSocialLoginAvailable()) {
                viewModel.setAction(SocialNetworkAction.BindNewSocialOptions)
            } else {
                if (viewModel.skipOnboarding || !skipOnboarding) {
                    showSkipOnboarding()
                }
                binding.onboarding.onboardingAuthorizationProgress.hide()
            }
        }
        // A provider key from the arguments shows a progress dialog and asks the view model to
        // open that provider directly.
        if (!viewModel.providerKey.isNullOrEmpty()) {
            showProgressDialog(null)
            viewModel.setAction(SocialNetworkAction.OnGetOpenProvider)
        }
        // The client name is prefilled and fully selected, so typing replaces it.
        authorizationForm.clientNameLayout.editText?.apply {
            setText(viewModel.generalInfo.clientName)
            selectAll()
        }
        // The user name and password from the arguments prefill the form, which lets
        // focusNextEmptyField move straight on to the next empty field.
        viewModel.userName?.let {
            authorizationForm.userNameLayout.editText?.setText(it)
        }
        viewModel.password?.let {
            authorizationForm.passwordLayout.editText?.setText(it)
        }
        authorizationForm.authorizeButton.setOnClickListener { validateInputs() }
        // Sends the trimmed recovery user name to the view model as a RecoveryAction.
        binding.recovery.recoveryButton.setOnClickListener { viewModel.setAction(SocialNetworkAction.RecoveryAction(binding.recovery.userName.trimmedText())) }
        authorizationForm.authorizationBtnRecovery.run {
            setOnClickListener(RecoveryClickListener(1, this@AuthorizationFragment, binding))
            // The or combines the configured flag with the existing paint flags instead of
            // replacing them.
            paintFlags = paintFlags or resources.getInteger(R.integer.authorization_recovery_paing_flag)
        }
        authorizationForm.apply {
            // The add-account flow accepts plain text as a login ID, strips the password field's
            // compound drawables and hides recovery.
            if (viewModel.isAddAccountAction) {
                userNameEdit.inputType = InputType.TYPE_CLASS_TEXT
                userNameLayout.hint = getString(R.string.login_id)
                passwordEdit.setCompoundDrawables(null, null, null, null)
                authorizationBtnRecovery.hide()
            }
            // Recovery is also hidden when external auth is on but no password recovery URL is
            // configured.
            if (viewModel.appConfiguration.run { externalAuth.enabled && accounts.passwordRecoveryUrl.isEmpty() }) {
                authorizationBtnRecovery.hide()
            }
            if (viewModel.recoveryPassword) {
                showSkipOnboarding()
            }
        }

        // Focus changes on the user name field are handled by FocusChangeListener.
        authorizationForm.userNameEdit.onFocusChangeListener = FocusChangeListener(this)
    }

    /**
     * Inflates one provider button into layout without attaching it, and styles it only if the
     * inflated view is a MaterialButton. The click listener and the addView call apply in both
     * cases.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    fun createSocialButton(provider: SocialProvider, context: Context, layout: LinearLayout) {
        val view = LayoutInflater.from(context).inflate(R.layout.authorization_social_rect_button, layout, false)
        if (view is MaterialButton) {
            val resources = resources
            // The label is the continue_with string, a space and the provider title.
            view.text = resources.getString(R.string.continue_with) + " " + provider.title
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), provider.getBackgroundColorRes()))
            view.setTextColor(ContextCompat.getColor(requireContext(), provider.getTextColorRes()))
            view.icon = resources.getDrawable(provider.getIconRes(), null)
            view.contentDescription = provider.getDescription(context)
        }
        view.setOnClickListener(ClickAction(0, this, provider))
        layout.addView(view)
    }

    /**
     * An authorized RESULT_OK delivers an empty intent and lets the navigator continue. Otherwise
     * the trial-dialog, local-store or bookmarks flags choose the next step, and only RESULT_OK
     * adds the created-service extra. For example, resultCode 0 with no flags set delivers 0, with
     * back_command included when requestForResult is non-zero or there are no arguments.
     */
    fun handleResult(resultCode: Int, authorized: Boolean) {
        if (authorized && resultCode == Activity.RESULT_OK) {
            deliverResult(resultCode, Intent())
            AppContainer.instance.navigator.onAuthorized(routerFragment, this)
            return
        }
        val intent = Intent()
        if (viewModel.navigateToTrialDialog) {
            viewModel.setAction(SocialNetworkAction.NavigateToTrialDialog)
        } else {
            val args = arguments
            // getInt returns 0 for a missing key, so the back command is copied only when there
            // are no arguments or requestForResult holds a non-zero value.
            if (args == null || args.getInt("requestForResult") != 0) {
                intent.putExtra("back_command", arguments?.getInt("back_command"))
            }
            // The local store and bookmarks branches dismiss the dialog, open their screen through
            // the router when one is found, and return without delivering a result.
            if (viewModel.toLocalStore) {
                dismissCancelled()
                AppNavigator.findRouterFragment(activity)?.let {
                    AppContainer.instance.navigator.openLocalStore(it)
                }
                return
            }
            if (viewModel.openBookmarks) {
                dismissCancelled()
                AppNavigator.findRouterFragment(activity)?.let {
                    AppContainer.instance.navigator.openBookmarks(it)
                }
                return
            }
        }
        // Only a RESULT_OK outcome attaches the created service; every other code is delivered
        // with whatever extras were added above.
        if (resultCode == Activity.RESULT_OK) {
            intent.putExtra("extra_created_service", viewModel.serviceManager.createdService())
        }
        deliverResult(resultCode, intent)
    }

    /**
     * The email option either opens registration in sign-up mode or slides to the flipper's next
     * page. Any other provider needs a current service; without one, the view model is asked to
     * change service behind a progress dialog.
     */
    fun onProviderSelected(provider: SocialProvider) {
        if (provider is EmailOnboardingOption) {
            if (viewModel.isForSignUp) {
                AppContainer.instance.navigator.openRegistration(findParentRouter(), null, purchaseRequestCode)
                dismissCancelled()
            } else {
                binding.flipper.apply {
                    setInAnimation(activity, R.anim.slide_left_in)
                    setOutAnimation(activity, R.anim.slide_left_out)
                    showNext()
                }
                focusNextEmptyField()
            }
            return
        }

        val service = viewModel.serviceManager.currentService()
        if (service == null) {
            showProgressDialog(null)
            viewModel.setAction(SocialNetworkAction.OnServiceChangeRequired(provider))
            return
        }
        // The third argument is true when the current service is not a device account; any handle
        // returned by signUp is kept in disposables.
        provider.signUp(requireActivity(), service,
            !service.isDeviceAccount(),
            null,
            object : SocialProvider.AuthCallback, SocialProvider.ErrorCallback {
                // Records the bound service for analytics, stores it as the current service on the
                // IO dispatcher without waiting for it, then hides the progress dialog and reports
                // defaultRequestCode as not authorized.
                override fun onCompleted() {
                    viewModel.analyticsService.onServiceBound(service, provider.id)
                    with(viewModel) {
                        viewModelScope.launch(Dispatchers.IO) {
                            serviceManager.setCurrentService(service)
                        }
                    }
                    dismissProgress()
                    handleResult(defaultRequestCode, false)
                }

                // The alert is shown only while the activity exists and is not finishing; an empty
                // message falls back to the generic authorization error.
                override fun onError(message: String) {
                    activity?.let {
                        if (!it.isFinishing) {
                            val title = it.getString(R.string.error_dialog_title)
                            val msg = if (TextUtils.isEmpty(message))
                                it.getString(R.string.error_user_authorization) else message
                            userNotification.createSimpleAlertDialog(it, title, msg).show()
                        }
                    }
                }

                // Returns early once the fragment is no longer added, since requireActivity would
                // then throw. Otherwise it authorizes the device with the received key, with a
                // progress dialog shown from onStart to onEnd.
                override fun onSuccess(authKey: String, forMobileApp: Boolean) {
                    if (!isAdded) return
                    AppContainer.instance.navigator.deviceAuthorizer(requireActivity()).apply {
                        progressListener = object : DeviceAuthorizer.AuthProgressListener {
                            override fun onStart() {
                                showProgressDialog(null)
                            }

                            override fun onEnd() {
                                dismissProgress()
                            }
                        }
                        authorizedCallback = ServiceAuthCallback(forMobileApp, this@AuthorizationFragment, provider, service)
                        deepLinkCallback = Runnable { (activity as? MainActivity)?.handlePendingDeepLink() }
                        authorizeCurrent(authKey, viewModel.generalInfo.clientName)
                    }
                }
            })?.let { disposables.add(it) }
    }

    /**
     * Checks client, password and user name in that order, each one setting or clearing its own
     * error. Every failing field requests focus, so the last failing one keeps it: an empty
     * password and an empty user name leave focus on the user name. The login dialog opens only
     * when all three are non-empty, using the trimmed values.
     */
    fun validateInputs() {
        val userName = authorizationForm.userNameLayout.trimmedText()
        val password = authorizationForm.passwordLayout.trimmedText()
        val client = authorizationForm.clientNameLayout.trimmedText()
        var isValid = true
        authorizationForm.clientNameLayout.apply {
            if (trimmedText().isEmpty()) {
                isValid = false
                val msg = getString(R.string.error_empty_clientname)
                isErrorEnabled = true
                error = msg
                requestFocus()
            } else {
                isErrorEnabled = true
                error = null
            }
        }
        authorizationForm.passwordLayout.apply {
            if (trimmedText().isEmpty()) {
                isValid = false
                val msg = getString(R.string.error_empty_password)
                isErrorEnabled = true
                error = msg
                requestFocus()
            } else {
                isErrorEnabled = true
                error = null
            }
        }
        authorizationForm.userNameLayout.apply {
            if (trimmedText().isEmpty()) {
                isValid = false
                val msg = getString(R.string.error_empty_username)
                isErrorEnabled = true
                error = msg
                requestFocus()
            } else {
                isErrorEnabled = true
                error = null
            }
        }

        if (isValid) {
            AlertDialogBuilder(requireContext()).apply {
                callback = LoginCallback(this@AuthorizationFragment, userName, password, client)
                cancelCallback = CallbackAdapter(this@AuthorizationFragment)
            } .show()
        }
    }


    /**
     * Marks onboarding as skipped, removes whatever child sits at index 0 of the flipper, and then
     * reconfigures the header buttons, which read the new flag.
     */
    fun showSkipOnboarding() {
        skipOnboarding = true
        binding.flipper.removeViewAt(0)
        setupDialogButtons()
    }

    /** This version plays no background video behind the form, so the page is scrolled back to its top. */
    fun scrollPossibleTilTopWhenNoBackgroundVideo() {
        // A safe call, because the scroll frame is optional in the binding.
        binding.scrollContainer?.scrollTo(0, 0)
    }

    /**
     * Focuses the password field with a Done action when the user name has text and the password
     * is empty; in every other case it focuses the user name with a Next action. For example, user
     * name "  ab " and an empty password focus the password. Trimming with it <= ' ' also strips
     * control characters.
     */
    fun focusNextEmptyField() {
        val userName = authorizationForm.userNameLayout
        if (!TextUtils.isEmpty(userName.editText?.text.toString().trim { it <= ' ' })) {
            val password = authorizationForm.passwordLayout
            if (TextUtils.isEmpty(password.editText?.text.toString().trim { it <= ' ' })) {
                password.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                password.requestFocus()
                return
            }
        }
        userName.editText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        userName.requestFocus()
    }

    /**
     * Views are looked up by ID in the fragment's view, so each step does nothing once the view is
     * gone.
     */
    fun setRecoveryLoading(status: Boolean) {
        view?.findViewById<TextInputLayout>(R.id.recovery_user_name)?.isEnabled = !status
        val button = view?.findViewById<MaterialButton>(R.id.recovery_btn_recovery)
        if (status) {
            button?.text = ""
            button?.isEnabled = false
            view?.findViewById<ProgressBar>(R.id.recovery_progressbar)?.show()
        } else {
            button?.setText(R.string.btn_send)
            button?.isEnabled = true
            view?.findViewById<ProgressBar>(R.id.recovery_progressbar)?.hide()
        }
    }

    /**
     * The close button is hidden. The skip button follows showSkipButton. The back button shows
     * only when skip is hidden and back is not disabled in the configuration. The confirm text
     * shows only when skip is allowed and onboarding was already skipped; for example,
     * showSkipButton true with skipOnboarding false shows only the skip button.
     */
    fun setupDialogButtons() {
        val header = binding.dialogHeader
        header.closeButton.hide()
        binding.onboarding.skipButton.run {
            visibility = if (viewModel.showSkipButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener(ClickHandler(0, this@AuthorizationFragment))
        }
        with(header.backButton) {
            setOnClickListener(ViewClickListener2(0, this@AuthorizationFragment))
            visibility = if (!viewModel.showSkipButton && !viewModel.appConfiguration.accountSettings.backDisabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        with(header.confirmText) {
            text = getString(R.string.onboarding_authorization_skip)
            visibility = if (viewModel.showSkipButton && skipOnboarding) View.VISIBLE else View.GONE
            setOnClickListener(ClickHandler(0, this@AuthorizationFragment))
        }
    }

    /**
     * Activity results reach the view model only when social login is both available and enabled
     * in the configuration.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (viewModel.isSocialLoginAvailable() && viewModel.appConfiguration.authorization.socialLoginEnabled) {
            viewModel.setAction(SocialNetworkAction.SocialNetworkActivityResult(requestCode, resultCode, data))
        }
    }

    /**
     * Runs before onGetLayoutInflater and before any viewModel access, both of which need these
     * fields; checkNotNull throws IllegalStateException if the settings are null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = AppComponent.component as AppComponentImpl
        viewModelProvider = component.viewModelProviderFactory.get()
        userNotification = component.userNotificationProvider.get()
        val settings = component.coreComponent.userSettings()
        checkNotNull(settings)
        userSettings = settings
    }

    /**
     * Sets the dialog window background from the authorizationSocialBg theme attribute, falling
     * back to the gradient drawable when there is no context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val defaultBg = R.drawable.gradient_background
        val themedBg = context?.resolveThemeAttribute(R.attr.authorizationSocialBg, defaultBg)
        dialog?.window?.setBackgroundDrawableResource(themedBg ?: defaultBg)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Clones the inflater under the theme chosen by the e-ink setting, so every view inflated for
     * this fragment gets that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            ContextThemeWrapper(
                requireContext(),
                if (userSettings.isEinkMode()) R.style.Theme_Pressreader_Eink else R.style.Theme_Pressreader
            )
        )
    }

    /**
     * Reports RESULT_OK with authorized false, so handleResult takes the flag-driven branch and
     * attaches the created service.
     */
    override fun onDone() {
        handleResult(Activity.RESULT_OK, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (viewModel.isSocialLoginAvailable() && viewModel.appConfiguration.authorization.socialLoginEnabled) {
            viewModel.setAction(SocialNetworkAction.SocialNetworkPermissionResult)
        }
    }

    /**
     * Stores only the current flipper page's view ID, and nothing when the view or its current
     * child is absent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        view?.findViewById<ViewFlipper>(R.id.view_flipper)?.currentView?.let {
            outState.putInt(viewStateKey, it.id)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Below API 30 (R) the window resizes for the keyboard while the fragment is started; onStop
     * switches this off again.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Below API 30 the mode is set to ADJUST_NOTHING; from API 30 on, SoftInputModeCompat.restore
     * handles the window instead.
     */
    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            activity?.window?.apply {
                SoftInputModeCompat.restore(this)
            }
        }
    }

}
