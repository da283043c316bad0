package app.core

import android.app.Application
import android.content.Context
import app.access.StringResolver
import app.api.ApiClient
import app.auth.AuthorizationManager
import app.factories.AppSettings
import app.issues3.UserProfileRepository
import com.evsanor.pressreader.android.core.ImageLoaderManager
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService
import kotlinx.coroutines.CoroutineDispatcher
import purchase3.PurchaseReporter

/**
 * The app-wide dependencies that app.component.AppComponent's core providers hand out. Each type
 * is the app's class of that meaning: the account service is the authorization manager, the user
 * session the API client, the network service the purchase reporter (as app.di4.AppComponentImpl
 * binds them), the preferences AppSettings, the user service the profile repository.
 * AppContainer is the one the program builds.
 */
interface CoreComponent {
    fun context(): Context
    fun application(): Application
    fun dispatcher(): CoroutineDispatcher
    fun networkService(): PurchaseReporter
    fun serviceManager(): ServiceManager
    fun authService(): AuthService
    fun userSession(): ApiClient
    fun imageLoader(): ImageLoaderManager
    fun stringResolver(): StringResolver
    fun preferences(): AppSettings
    fun userService(): UserProfileRepository
    fun accountService(): AuthorizationManager
}
