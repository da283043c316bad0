package app.ui4

import android.os.Bundle
import app.feedback.ViewEvent

/**
 * The "sign in" link of the splash: asks for the account authorization screen, whose result comes
 * back to the splash under request code 30000.
 */
class SignInClickListener(private val fragment: SplashFragment) : (String) -> Unit {
    override fun invoke(url: String) {
        fragment.viewModel.emit(ViewEvent.Navigate(ViewEvent.Destination.AuthorizeAccount, Bundle(), 30000))
    }
}
