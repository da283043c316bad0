/*
 * Runs a loopback HTTP server that records each request body and answers with an empty nd element,
 * then registers a local service pointing at it and marks the service offline. The test writes the
 * current time as the catalog date and the current language as the items language for that
 * service. After a CatalogUpdater is constructed, the request arrives on another thread, so the
 * test polls the recorded bodies until one names get-latest-issue-info.
 */
package catalog

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.access.NetworkUtils
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** An offline (local) server's catalog is fresh but its items are an hour old: the updater asks the server for the
 *  latest issues of the titles it holds (loadItems: stored titles, then get-latest-issue-info). */
@RunWith(RobolectricTestRunner::class)
class CatalogUpdaterTest {
    /**
     * Port 0 lets the system pick a free port, which the service URL reads back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val connectivity get() = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var previousNetwork: NetworkInfo? = null
    private var service: Service? = null

    /** The network, the service registry and the stored dates outlive the test: they are put back. */
    @After
    fun restore() {
        server.stop(0)
        shadowOf(connectivity).setActiveNetworkInfo(previousNetwork)
        service?.let {
            it.offline = false
            AppContainer.instance().serviceManager().removeService(it.name, false)
            // All three keys carry the service id, so only this service's dates are cleared.
            AppContainer.getInstance().settings.prefs.edit().remove("CatalogUpdateDate_" + it.id)
                .remove("ITEMS_UPDATE_DATE_LANGUAGE_" + it.id).remove("ItemsUpdateDate_" + it.id).apply()
        }
    }

    @Test
    fun offlineServerItemsAskLatestIssues() {
        previousNetwork = connectivity.activeNetworkInfo
        // A connected Wi-Fi network is set so that the device is seen as online during the update.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val asked = CopyOnWriteArrayList<String>()
        // The handler runs on the server's own threads, so its bodies go into a copy-on-write list
        // that the test thread reads.
        server.createContext("/") { exchange ->
            asked.add(exchange.requestBody.reader().readText())
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write("<nd/>".toByteArray()) }
        }
        server.start()
        val local = Service.create("if17-local", "Local", "http://localhost:${server.address.port}/", null, null, null,
            Service.ActivationTypes.Implicit, null)
        service = local
        local.offline = true
        AppContainer.getInstance().settings.prefs.edit().putLong("CatalogUpdateDate_" + local.id, System.currentTimeMillis())
            .putString("ITEMS_UPDATE_DATE_LANGUAGE_" + local.id, CatalogUpdater.getCurrentLanguage()).apply()

        CatalogUpdater(local, false)

        // Polls at most 250 times at 20 ms each, about five seconds, before the final assertion.
        for (i in 0 until 250) {
            if (asked.any { it.contains("get-latest-issue-info") }) break
            Thread.sleep(20)
        }
        assertTrue(asked.toString(), asked.any { it.contains("get-latest-issue-info") })
    }
}
