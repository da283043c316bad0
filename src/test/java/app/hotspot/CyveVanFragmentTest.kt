/*
 * Runs the hotspot map against a loopback HttpServer that answers the hotspot path with a fixed
 * two-item JSON array, with a service named svc registered to point at that server. serve also
 * returns a lambda that rebuilds the last request's query, so the test can read the area that was
 * asked for. loadedMap drains the main looper and polls until the map state holds two markers. The
 * first test fixes a simulated location and then checks the marker order, the requested bounds and
 * a row-tap selection. The second opens the map with a link area and checks that the four bounds
 * are sent as given. stop runs after each test and removes the service and the server.
 */
package app.hotspot

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** Job "Hotspot map": the map lists the hotspots the service gives for its area (around the user, or a link's), nearest first; a row tap selects one. */
@RunWith(RobolectricTestRunner::class)
class CyveVanFragmentTest {
    /**
     * Each test sets this in serve. stop uses a safe call, so teardown also works for a test that
     * never started a server.
     */
    private var server: HttpServer? = null

    @After
    fun stop() {
        // The service registered in serve lives in the app-wide container's manager, which
        // outlives the test, so it is removed here.
        AppContainer.instance().serviceManager().removeService("svc", true)
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server?.stop(0)
    }

    /** Answers the hotspot request with two hotspots, the farther first; returns the request's area. */
    private fun serve(): () -> Uri {
        // The handler sets this on the server's thread when a request arrives. If no request came,
        // the parsed Uri has no area parameters, and the callers' `!!` throws.
        var query: String? = null
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default. The
        // chosen port is read back when the service URL is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/SponsorshipManager/GetGeoFencingMiroVikLocations") { exchange ->
                query = exchange.requestURI.rawQuery
                // The user sits at 43.65,-79.38. Harbour library at 43.7 is about 0.05° × 111 km ≈
                // 5.5 km north, and Corner cafe at 43.6503 is about 0.0003° × 111 km ≈ 33 m away.
                // The server lists the farther one first, so a passing order check shows that the
                // map sorts by distance.
                val body = ("[{\"Title\":\"Harbour library\",\"Lat\":43.7,\"Lng\":-79.38,\"Enable\":true}," +
                    "{\"Title\":\"Corner cafe\",\"Lat\":43.6503,\"Lng\":-79.38,\"Enable\":true}]").toByteArray()
                // sendResponseHeaders must come before the body is written. Passing body.size as
                // the length makes the client read exactly these bytes.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
                exchange.close()
            }
            start()
        }
        // The service's base URL points at the port the server was given, so the map's hotspot
        // request reaches the handler above.
        Service.create("svc", "Client", "http://127.0.0.1:${server!!.address.port}/", null, "ann", "42",
            Service.ActivationTypes.Explicit, "act")
        // query is read when the lambda is called, not now, so the lambda sees the request the map
        // makes later. The "/?" prefix makes Uri.parse treat the raw query as a query, so
        // getQueryParameter can read each key.
        return { Uri.parse("/?$query") }
    }

    private fun loadedMap(activity: MainActivity): CyveVanFragment {
        // Runs pending main-thread work, so the fragment opened by the caller is committed before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val map = activity.findLastMainFragment() as CyveVanFragment
        // Waits up to 100 × 20 ms = 2 s for the server's answer, idling between sleeps so results
        // posted to the main thread are applied. On timeout the loop just ends, and the caller's
        // assertions then fail.
        for (i in 0 until 100) {
            if (map.mapState!!.markers.size == 2) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return map
    }

    @Test
    fun mapListsNearbyHotspotsAndRowTapSelects() {
        val area = serve()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The same fix is sent on both providers, so whichever one the map reads gives
        // 43.65,-79.38.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(locationManager).simulateLocation(Location(provider).apply { latitude = 43.65; longitude = -79.38 })
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The "Find access on map" entry opens the map as the bottom bar's hotspot tab does (openCyveVan, no link area).
        activity.showFindAccessOnMap()
        val map = loadedMap(activity)
        val state = map.mapState!!
        // Nearest first: the cafe (about 33 m) comes before the library (about 5.5 km), the
        // reverse of the server's order.
        assertEquals(listOf("Corner cafe", "Harbour library"), state.markers.map { it.title })
        assertEquals(43.65, state.lastLocation.latitude, 0.0)
        // With no link area, the bounds sent must straddle the user's latitude: north-east above
        // 43.65 and south-west below it.
        assertTrue(area().getQueryParameter("northEastLat")!!.toDouble() > 43.65 && area().getQueryParameter("southWestLat")!!.toDouble() < 43.65)

        val list = map.recyclerView!!
        // Without measure and layout the RecyclerView creates no row views, and getChildAt would
        // return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Child 1 is the second row. Given the sorted order, that row is Harbour library.
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Harbour library", state.selectedMarker.title)
    }

    /** A hotspot_map link's area is the one asked for, with or without the user's location. */
    @Test
    fun linkAreaIsAsked() {
        val area = serve()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val link = bundleOf("northEastLat" to "43.7", "northEastLng" to "-79.3", "southWestLat" to "43.6", "southWestLng" to "-79.4")
        // No location permission is granted in this test, so the requested area can only come from
        // the link bundle.
        AppContainer.instance().getProfileProvider().openCyveVan(activity.getMainRouter(), link)
        assertEquals(2, loadedMap(activity).mapState!!.markers.size)
        // Each value must equal the link's string exactly, key by key in AREA_KEYS order. This
        // shows the bounds are sent without being reformatted.
        assertEquals(listOf("43.7", "-79.3", "43.6", "-79.4"), CyveVanFragment.AREA_KEYS.map { area().getQueryParameter(it) })
    }
}
