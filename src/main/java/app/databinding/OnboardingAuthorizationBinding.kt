/*
 * Holds the views of the social sign-in page as typed fields. The page's root is a RelativeLayout,
 * which getRoot returns as a plain View.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** The social sign-in page of layout authorization_social: title, caption, provider buttons, skip. */
class OnboardingAuthorizationBinding(
    private val rootView: RelativeLayout,
    @JvmField val signInCaption: TextView,
    @JvmField val socialButtonsContainer: LinearLayout,
    @JvmField val signInTitle: TextView,
    @JvmField val onboardingAuthorizationProgress: ProgressBar,
    @JvmField val skipButton: MaterialButton
) : ViewBinding {
    /**
     * Returns the RelativeLayout given to the constructor, typed as View as the ViewBinding
     * contract requires.
     */
    override fun getRoot(): View = rootView
}
