/*
 * Inflates the social authorization layout and builds an AuthorizationSocialBinding from its child
 * views, including nested bindings for the dialog header, the onboarding panel and the recovery
 * panel. Each required view is looked up with ViewBindings.findChildViewById, and if it is absent
 * missingView throws a NullPointerException that names the resource. The container, scroll frame,
 * divider, sign-in label and header lookups have no such fallback and may be null. The object is
 * itself a function value, so AuthorizationFragment can hand it over wherever a (LayoutInflater,
 * ViewGroup?, Boolean) factory is expected.
 */
package app.authorization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.hc.R
import app.binding.DialogHeaderBinding
import app.databinding.AuthorizationSocialBinding
import app.databinding.OnboardingAuthorizationBinding
import app.databinding.RecoveryBinding

/**
 * Implementing the three-argument function type directly lets this singleton serve as the binding
 * factory without any wrapper lambda.
 */
object AuthorizationBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> AuthorizationSocialBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AuthorizationSocialBinding {
        // Inflates with attachToRoot false and attaches by hand afterwards, so root is always the
        // layout's own root view; with true, inflate would return the parent instead.
        val root = inflater.inflate(R.layout.authorization_social, parent, false)
        // Passing attachToParent true with a null parent fails here with a NullPointerException
        // from the non-null assertion.
        if (attachToParent) parent!!.addView(root)
        val container = ViewBindings.findChildViewById<LinearLayout>(root, R.id.authorization_container)
        val toolbar = ViewBindings.findChildViewById<View>(root, R.id.authorization_dialog_toolbar)
            ?: missingView(root, R.id.authorization_dialog_toolbar)
        val dialogHeader: DialogHeaderBinding = DialogHeaderBinding.bind(toolbar)
        val onboardingView = ViewBindings.findChildViewById<View>(root, R.id.authorization_onboarding)
            ?: missingView(root, R.id.authorization_onboarding)
        // Using run makes the onboarding view the receiver, so the lookups below search only that
        // subtree and missingView resolves IDs through its resources.
        val onboarding = onboardingView.run {
            val caption = ViewBindings.findChildViewById<TextView>(this, R.id.authorization_onboarding_caption)
                ?: missingView(this, R.id.authorization_onboarding_caption)
            val onboardingContainer = ViewBindings.findChildViewById<LinearLayout>(this, R.id.authorization_onboarding_container)
                ?: missingView(this, R.id.authorization_onboarding_container)
            // This cast throws ClassCastException if the layout's onboarding view is not a
            // RelativeLayout; the recovery view is likewise cast to LinearLayout below.
            val onboardingRoot = this as RelativeLayout
            val title = ViewBindings.findChildViewById<TextView>(this, R.id.authorization_onboarding_title)
                ?: missingView(this, R.id.authorization_onboarding_title)
            val progress = ViewBindings.findChildViewById<ProgressBar>(this, R.id.onboarding_authorization_progress)
                ?: missingView(this, R.id.onboarding_authorization_progress)
            val skipButton = ViewBindings.findChildViewById<MaterialButton>(this, R.id.skip_button)
                ?: missingView(this, R.id.skip_button)
            ViewBindings.findChildViewById<TextView>(this, R.id.user_agree_text)
                ?: missingView(this, R.id.user_agree_text)
            OnboardingAuthorizationBinding(onboardingRoot, caption, onboardingContainer, title, progress, skipButton)
        }
        val recoveryView = ViewBindings.findChildViewById<View>(root, R.id.authorization_recovery)
            ?: missingView(root, R.id.authorization_recovery)
        val recovery = recoveryView.run {
            val recoveryButton = ViewBindings.findChildViewById<MaterialButton>(this, R.id.recovery_btn_recovery)
                ?: missingView(this, R.id.recovery_btn_recovery)
            ViewBindings.findChildViewById<ProgressBar>(this, R.id.recovery_progressbar)
                ?: missingView(this, R.id.recovery_progressbar)
            val userName = ViewBindings.findChildViewById<TextInputLayout>(this, R.id.recovery_user_name)
                ?: missingView(this, R.id.recovery_user_name)
            ViewBindings.findChildViewById<EditText>(this, R.id.recovery_user_name_edit)
                ?: missingView(this, R.id.recovery_user_name_edit)
            RecoveryBinding(this as LinearLayout, recoveryButton, userName)
        }
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.main_frame) ?: missingView(root, R.id.main_frame)
        // This lookup has no missingView fallback, so the scroll frame may be null; the fragment
        // reaches it through a safe call.
        val scrollFrame = ViewBindings.findChildViewById<ScrollView>(root, R.id.main_scrool_frame)
        val rootLayout = root as LinearLayout
        // Divider, label and header are optional too; the fragment hides the divider and label on
        // tablets through safe calls.
        val divider = ViewBindings.findChildViewById<View>(root, R.id.sign_in_divider)
        val signInLabel = ViewBindings.findChildViewById<TextView>(root, R.id.sign_in_label)
        val signInHeader = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.signin_header)
        val flipper = ViewBindings.findChildViewById<ViewFlipper>(root, R.id.view_flipper)
            ?: missingView(root, R.id.view_flipper)
        // The root LinearLayout fills two constructor slots: once as the binding root and once as
        // a later view argument.
        return AuthorizationSocialBinding(
            rootLayout,
            dialogHeader,
            onboarding,
            recovery,
            rootLayout,
            divider,
            signInLabel,
            flipper,
            scrollFrame,
        )
    }

    /**
     * The Nothing return type lets callers place this on the right of ?:, so the looked-up value
     * is non-null afterwards; getResourceName turns the numeric ID into its resource name for the
     * message.
     */
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
}
