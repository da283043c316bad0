package app.account

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.net.AuthService

/**
 * The signed-in account session of the current service. Callers take instance().session() and
 * read accessToken from it; the token is the current service's online token.
 */
class AccountFragment private constructor() {

    val accessToken: String?
        get() {
            val service = AppContainer.instance().serviceManager.getCurrentService() ?: return null
            return AuthService.getOnlineToken(service)
        }

    fun session(): Any? = this

    companion object {
        private val INSTANCE = AccountFragment()

        @JvmStatic
        fun instance(): AccountFragment = INSTANCE
    }
}
