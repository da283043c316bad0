/*
 * Starts a loopback HTTP server, points a service at it and sends one store purchase through
 * PurchaseRequestSender. The server's handler copies the request body into a local and answers
 * with a fixed receipts document. The test then checks both the XML the server received and the
 * receipt parsed from the answer. After each test, the server is stopped and cp12 is removed from
 * the shared service manager.
 */
package purchase3

import app.di4.AppContainer
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service
import com.sun.net.httpserver.HttpServer
import dq.DqSuccess
import events.EventRegistry
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A store purchase is reported to the signed-in service's server as a process-inapp-purchases request; the answer's
 *  receipts come back parsed as the paywall reads them. The server is a local one on this machine. */
@RunWith(RobolectricTestRunner::class)
class PurchaseRequestSenderTest {
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
     * binding to loopback keeps the server off other interfaces.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @After
    fun stop() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0)
        AppContainer.instance().serviceManager().removeService("cp12", false)
    }

    @Test
    fun purchaseIsReportedToServiceServer() {
        var sent = ""
        // The "/" context catches every path under the service's base URL.
        server.createContext("/") { exchange ->
            sent = exchange.requestBody.reader().readText()
            val answer = "<nd><response><receipts><receipt product-id='premium_monthly' is-processed='True'/></receipts></response></nd>"
            // The length passed is the string's char count, which equals its byte count only
            // because the answer is plain ASCII.
            exchange.sendResponseHeaders(200, answer.length.toLong())
            exchange.responseBody.use { it.write(answer.toByteArray()) }
        }
        server.start()
        val service = Service.create("cp12", "Reader", "http://localhost:${server.address.port}/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1")
        val purchase = Purchase("""{"productIds":["premium_monthly"],"purchaseToken":"tok-1","purchaseTime":1700000000000}""", "sig")
        // built as the graph builds it (ServiceFactory) over the app's server client
        val answer = PurchaseRequestSender(EventRegistry.component!!.serverClient).sendPurchase(service, purchase).blockingGet()
        // Passing sent as the message prints the whole request body when the check fails.
        assertTrue(sent, sent.contains("<request id='0' type='process-inapp-purchases'><service-name>cp12</service-name>" +
            "<authentication><user-name>ann</user-name><activation-number>1</activation-number>"))
        assertTrue(sent, sent.contains("<purchases><purchase><product-id>premium_monthly</product-id><token>tok-1</token>" +
            "<purchase-time>1700000000000</purchase-time></purchase></purchases></request>"))
        // A response that is not a DqSuccess fails here with a ClassCastException.
        val receipt = (answer.response as DqSuccess).xml.getChild("receipts").children.first()
        assertEquals("True", receipt.getAttribute("is-processed"))
    }
}
