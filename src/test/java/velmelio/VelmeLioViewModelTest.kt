/*
 * Runs a local server that answers each request with a receipt marked not processed, then opens
 * the paywall for a service pointing at that server. It hands the view model a purchase the store
 * confirmed and polls until the action state is an ErrorResult. The handler also records whether a
 * process-inapp-purchases request arrived, and the test asserts this too, so an error raised
 * without any report reaching the server does not pass.
 */
package velmelio

import android.os.Bundle
import android.os.Looper
import app.access.ErrorResult
import app.di4.AppContainer
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A store purchase made on the paywall is reported to the service's server (a local one here); a receipt the server
 *  did not process leaves the purchase unconfirmed: the paywall shows an error. */
@RunWith(RobolectricTestRunner::class)
class VelmeLioViewModelTest {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @After
    fun stop() {
        server.stop(0)
        AppContainer.instance().serviceManager().removeService("cp12", false)
    }

    @Test
    fun unprocessedReceiptIsAnError() {
        var reported = false
        server.createContext("/") { exchange ->
            reported = reported || exchange.requestBody.reader().readText().contains("type='process-inapp-purchases'")
            val answer = "<nd><response><receipts><receipt product-id='premium_monthly' is-processed='False'/></receipts></response></nd>"
            // Requests before the first report are answered with 500 and later ones with 200,
            // whatever their type.
            exchange.sendResponseHeaders(if (reported) 200 else 500, answer.length.toLong())
            exchange.responseBody.use { it.write(answer.toByteArray()) }
        }
        server.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val service = Service.create("cp12", "Reader", "http://localhost:${server.address.port}/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1")
        // The paywall loads for whichever service is current, so it is set before opening.
        AppContainer.instance().serviceManager().setCurrentService(service)
        MainActivity.getNavigationController2().openVelmeLio(activity.getMainRouter(), Bundle().apply {
            putBoolean("is_long", true)
            // The issues result hands the paywall this service, whose URL leads to the local
            // server.
            putParcelable("get_issues_result", GetIssuesResponse().apply { this.service = service })
        })
        shadowOf(Looper.getMainLooper()).idle()
        val paywall = activity.getMainRouter()!!.fragments().last() as VelmeLioFragment
        // what the billing listener hands on for a purchase the store confirmed
        paywall.viewModel.handlePurchase(Purchase(
            """{"productIds":["premium_monthly"],"purchaseToken":"tok-1","purchaseTime":1700000000000}""", "sig"), true)
        // Polls at most 100 times with 50 ms sleeps, about five seconds. It idles the main looper
        // on each pass so that results posted back to the main thread are applied.
        for (i in 0 until 100) {
            if (paywall.viewModel.getState().actionState is ErrorResult<*>) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(reported)
        // The state's text is the failure message, so an unexpected state shows what it was.
        assertTrue(paywall.viewModel.getState().actionState.toString(), paywall.viewModel.getState().actionState is ErrorResult<*>)
    }
}
