package app.config2

import android.content.Context
import app.info.GeneralAppInfo
import app.info.ProcessStatusSource
import app.logging.HttpLogger
import dq.DqRequest
import dq.DqResponse
import c20.x_2
import app.network.p_2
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
    val httpClient: x_2 = x_2(
        x_2.a_2().apply {
            // All three client timeouts are 30,000 ms.
            r = d20.b_2.b(30000L, TimeUnit.MILLISECONDS)
            s = d20.b_2.b(30000L, TimeUnit.MILLISECONDS)
            t = d20.b_2.b(30000L, TimeUnit.MILLISECONDS)
            // At the BODY level the logger receives whole request and response bodies, including
            // the authentication block built by ServerRequest.
            val loggingInterceptor = o20.a_2(logger).apply {
                b = o20.a_2.a_3.BODY
            }
            c.add(loggingInterceptor)
        }
    )

    init {
        try {
            // nb.a_2.a is called only when no TLS SSLContext exists. If that call fails too, the
            // error is logged and construction continues.
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            logging.Logger.e(e)
            try {
                nb.a_2.a(context)
            } catch (e: Exception) {
                val forest = logging.Logger.DEFAULT
                forest.tag("ProvideInstaller")
                forest.e(e)
            }
        }
    }

    fun send(request: DqRequest): Single<DqResponse> {
        // The URL is null here, so ServerRequest resolves it from the activation or the endpoints.
        return p_2(ServerRequest(this, request, null)).p(ux.a_2.c)
    }
}
