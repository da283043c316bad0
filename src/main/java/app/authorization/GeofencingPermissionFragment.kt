/*
 * Shows a dialog that asks for the geofencing permission. onAttach takes settings and
 * configuration from the accounts core component and turns off a stored preference flag. The
 * custom binding inflater builds the root layout. bindView fills flContent with an image, a title,
 * a description, a continue button and a cancel button. bindView reads appConfiguration, so it
 * relies on onAttach having already set that lateinit field, which the fragment lifecycle does
 * before views exist.
 */
package app.authorization

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import app.accounts.di.AccountsComponent
import app.accounts.di.AccountsComponentImpl
import display.DisplayUtils
import app.factories.AppConfiguration
import app.dralalia.MirovikManager
import app.ui2.ViewBuilder
import app.ui4.BaseDialogBindingFragment
import com.evsanor.pressreader.android.accounts.databinding.FragmentGeofencingPermissionBinding
import com.evsanor.pressreader.android.hc.R

class GeofencingPermissionFragment : BaseDialogBindingFragment<FragmentGeofencingPermissionBinding>() {
    lateinit var settings: MirovikManager
    lateinit var appConfiguration: AppConfiguration

    /**
     * Inflates the layout without attaching it, adds it to parent only if asked, then checks the
     * required child views.
     */
    private object GeofencingBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentGeofencingPermissionBinding> {
        override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentGeofencingPermissionBinding {
            val root = inflater.inflate(R.layout.fragment_geofencing_permission, parent, false)
            if (attachToParent) {
                // If attachToParent is true and parent is null, this throws a
                // NullPointerException.
                parent!!.addView(root)
            }
            // missingId holds the view being checked, so the exception names the first one that
            // was not found: flContent first, then ivBackground.
            var missingId = R.id.flContent
            val flContent = ViewBindings.findChildViewById<FrameLayout>(root, R.id.flContent)
            if (flContent != null) {
                missingId = R.id.ivBackground
                // ivBackground must be present, but only the root and flContent are stored in the
                // binding.
                if (ViewBindings.findChildViewById<ImageView>(root, R.id.ivBackground) != null) {
                    return FragmentGeofencingPermissionBinding(
                        root as FrameLayout,
                        flContent
                    )
                }
            }
            val resourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    override fun getBindingInflater(): Function3<LayoutInflater, ViewGroup?, Boolean, FragmentGeofencingPermissionBinding> =
        GeofencingBindingInflater

    override fun bindView(binding: FragmentGeofencingPermissionBinding) {
        // On a dark theme the text uses colorOnSecondary, otherwise colorOnPrimary, so it
        // contrasts with the background.
        val titleColor = if (appConfiguration.themeSettings.isDark) {
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)
        }
        val content = ViewBuilder(requireContext()).apply {
            addImage(R.drawable.img_map_geofencing)
            addTitle(R.string.geofencing_permissions_title, marginBottom = DisplayUtils.dp(16), textColor = titleColor)
            addText(R.string.geofencing_permissions_description, marginBottom = DisplayUtils.dp(16), textColor = titleColor)
            // Each button gets a fresh generated id, so the two buttons never share one.
            addButton(R.string.onboarding_continue, marginBottom = DisplayUtils.dp(16), onClick = DispatchClickListener(0, this@GeofencingPermissionFragment), id = ViewCompat.generateViewId())
            // Cancel goes through ButtonClickListener id 0, which dismisses this fragment.
            addBorderlessButton(R.string.btn_cancel, onClick = ButtonClickListener(0, this@GeofencingPermissionFragment), id = ViewCompat.generateViewId())
        }.container.apply { gravity = Gravity.CENTER_VERTICAL }
        binding.flContent.addView(content)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the component is not an AccountsComponentImpl.
        val coreComponent = (AccountsComponent.component as AccountsComponentImpl).coreComponent
        settings = coreComponent.mirovikManager()
        appConfiguration = coreComponent.appConfiguration()
        val userSettings = coreComponent.appSettings()
        // Each attach sets show_notifications_request to false. apply() writes it in the
        // background, so the call does not block.
        userSettings.preferences.edit().putBoolean("show_notifications_request", false).apply()
    }

}
