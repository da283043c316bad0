/*
 * Sets each non-null text on the continue button in the fragment's view. Null text, or a missing
 * view or button, leaves the button unchanged.
 */
package app.onboarding2

import com.google.android.material.button.MaterialButton

class ContinueButtonTextObserver(val fragment: OnboardingFragment) : (String?) -> Unit {
    override fun invoke(text: String?) {
        if (text != null) {
            fragment.view?.findViewById<MaterialButton>(com.evsanor.pressreader.android.hc.R.id.continue_button)?.text = text
        }
    }
}
