/*
 * Holds the shared OkHttp client and the settings, identity and endpoint data that ServerRequest
 * reads while building and sending each request. send wraps a ServerRequest with no explicit url
 * in a Single, so the target url is resolved on each call from the request's activation or the
 * configured endpoints.
 */
package app.config2

import android.content.Context
import app.info.GeneralAppInfo
import app.info.ProcessStatusSource
import app.logging.HttpLogger
import dq.DqRequest
import dq.DqResponse
import com.google.android.gms.security.ProviderInstaller
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import io.reactivex.Single
import network.NetworkState
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

class ServerClient(
    context: Context,
    val pushState: ProcessStatusSource,
    val settingsStore: NetworkState,
    val endpoints: ServerConfig,
    val clientInfo: GeneralAppInfo,
    val pushId: String,
    val locale: Locale,
    val packageName: String,
    logger: HttpLogger
) {
    /**
     * All three timeouts are 30 seconds. The logging interceptor at BODY level passes full request
     * and response bodies, headers included, to the given logger.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(30000L, TimeUnit.MILLISECONDS)
            readTimeout(30000L, TimeUnit.MILLISECONDS)
            writeTimeout(30000L, TimeUnit.MILLISECONDS)
            val loggingInterceptor = HttpLoggingInterceptor(logger).apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            addInterceptor(loggingInterceptor)
        }.build()

    init {
        try {
            // The security provider is installed only when no TLS SSLContext exists. If that fails too, the
            // error is logged and construction continues.
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            logging.Logger.e(e)
            try {
                ProviderInstaller.installIfNeeded(context)
            } catch (e: Exception) {
                val forest = logging.Logger.DEFAULT
                forest.tag("ProvideInstaller")
                forest.e(e)
            }
        }
    }

    fun send(request: DqRequest): Single<DqResponse> {
        // fromCallable runs the request again for each subscriber, and subscribeOn moves the
        // blocking network call onto the IO scheduler. Exceptions thrown inside the call reach
        // subscribers as onError.
        return Single.fromCallable(ServerRequest(this, request, null)).subscribeOn(Schedulers.io())
    }
}
