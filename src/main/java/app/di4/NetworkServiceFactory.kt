/*
 * Implements dagger's Factory for ServerClient. On each call, get() resolves the context, app info
 * and server config providers, picks a host resolver from FlagHolder.flag and wraps the
 * ConnectivityManager in a NetworkState. It also reads the push id from the shared AppContainer.
 * It then passes all of these, with the default locale, the package name and a new HttpLogger, to
 * the ServerClient constructor. Every get() builds a new ServerClient, and AppContainer.instance()
 * must already hold a container or the call throws.
 */
package app.di4

import android.content.Context
import android.net.ConnectivityManager
import app.actions2.FlagHolder
import app.server.AlternateServerResolver as AztecWriter
import app.config2.ServerClient
import app.config2.ServerConfig
import app.logging.HttpLogger
import network.NetworkState
import javax.inject.Provider
import app.remote.ProxyHostResolver
import app.info.GeneralAppInfo
import app.info.ProcessStatusSource as HostResolver
import java.util.Locale

class NetworkServiceFactory(
        @JvmField val holder: ContextHolder,
        contextProvider: Provider<Context>,
        generalAppInfoProvider: Provider<GeneralAppInfo>,
        serviceMapperProvider: Provider<ServerConfig>
) : dagger.internal.Factory<ServerClient> {
    @JvmField
    val contextProvider: Provider<Context> = contextProvider

    @JvmField
    val generalAppInfoProvider: Provider<GeneralAppInfo> = generalAppInfoProvider

    @JvmField
    val serviceMapperProvider: Provider<ServerConfig> = serviceMapperProvider

    override fun get(): ServerClient {
        val context: Context = contextProvider.get()
        val generalAppInfo: GeneralAppInfo = generalAppInfoProvider.get()
        val serviceMapper: ServerConfig = serviceMapperProvider.get()
        // The flag is read on every get(): when it is true the client gets an AztecWriter,
        // otherwise a ProxyHostResolver.
        val hostResolver: HostResolver = if (FlagHolder.flag.get()) AztecWriter() else ProxyHostResolver()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkService: NetworkState = NetworkState(connectivityManager)
        val pushId: String = AppContainer.instance()!!.pushRegistration().pushId
        val locale: Locale = Locale.getDefault()
        val packageName: String = context.getPackageName()
        val httpLogger = HttpLogger()
        return ServerClient(context, hostResolver, networkService, serviceMapper, generalAppInfo, pushId, locale, packageName, httpLogger)
    }
}
