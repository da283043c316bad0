package accounts

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

internal class TrialResultHandler(private val presenter: TrialSignInPresenter) : (TrialEligibilityResponse?, Throwable?) -> Unit {
    /**
     * The response and the error are both ignored, so the menu reloads whether the check succeeded
     * or failed.
     */
    override fun invoke(response: TrialEligibilityResponse?, error: Throwable?) {
        val effect: ScreenEvent = ScreenEvent.ReloadMenu()
        presenter.setEffect(effect)
    }
}
