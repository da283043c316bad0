package app.hotspot

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.tasks.ServiceHolder
import app.cyvevan.HotSpotAdapter
import app.hotspots.HotSpotMarkerController
import app.mirovik.GeofenceScanner
import app.remote.SortComparator
import app.ui4.BaseFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import dialog.OverlayDialog
import geohash.GeoPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import com.google.android.gms.maps.GoogleMap as MapController

/**
 * Hotspot map: the places that give free access, as a list under the map, and the button that
 * centres the map on the user's location. The map itself needs Google's renderer and a device;
 * where none is attached (googleMap stays null) a plain panel stands in for it and the list alone
 * is shown. The hotspots of the map's area come from the service (loadHotspots).
 */
class CyveVanFragment : BaseFragment() {

    /** The map, once one is attached. */
    var googleMap: MapController? = null

    /** Markers of the hotspots, the selected one and the user's last location. */
    var mapState: HotSpotMarkerController? = null
    var recyclerView: RecyclerView? = null
    var overlayDialog: OverlayDialog? = null
    private var adapter: HotSpotAdapter? = null
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cyvevan_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val state = object : HotSpotMarkerController(requireContext()) {
            override fun onMarkerSelected(hotSpotInfoMarker: HotSpotInfoMarker) {
                selectedMarker = hotSpotInfoMarker
                val position = markers.indexOf(hotSpotInfoMarker)
                if (position >= 0) recyclerView?.smoothScrollToPosition(position)
            }
        }
        mapState = state
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = HotSpotAdapter(requireActivity(), state).also { it.items = state.markers }
        list.adapter = adapter
        recyclerView = list
        view.findViewById<TextView>(R.id.search_text_view).text = arguments?.getString("search").orEmpty()
        view.findViewById<View>(R.id.hotSpot).setOnClickListener(LocationButtonListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Tried again on each return until the map has an area: the location button asks for the
        // permission, and the screen resumes once it is answered.
        if (loading == null) loadHotspots()
    }

    override fun onDestroyView() {
        loading?.dispose()
        loading = null
        recyclerView = null
        super.onDestroyView()
    }

    /** Shows the hotspots as markers and in the list. */
    fun setMarkers(markers: List<HotSpotInfoMarker>) {
        val state = mapState ?: return
        state.markers = ArrayList(markers)
        adapter?.items = state.markers
        adapter?.notifyDataSetChanged()
    }

    /** Centres the map on the location; without a map the list keeps its place. */
    fun moveCameraTo(location: Location) {
        mapState?.lastLocation = location
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 14f))
    }

    /**
     * Asks the service for the hotspots of the map's area with the geofencer's request: the area
     * of the link that opened the map, else the one around the user's last known location. Each
     * becomes a marker with its distance from the user, nearest first.
     */
    @SuppressLint("MissingPermission")
    private fun loadHotspots() {
        val context = requireContext()
        val location = if (GeofenceScanner.hasFineLocationPermission(context)) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.getBestProvider(Criteria(), true)?.let { locationManager.getLastKnownLocation(it) }
        } else null
        if (location != null) mapState?.lastLocation = location
        val linkArea = AREA_KEYS.map { arguments?.getString(it)?.toDoubleOrNull() }
        val area = if (null !in linkArea) linkArea.map { it!! } else {
            val here = location ?: return
            moveCameraTo(here)
            listOf(here.latitude + LAT_SPAN, here.longitude + LNG_SPAN, here.latitude - LAT_SPAN, here.longitude - LNG_SPAN)
        }
        val request = ApiRequest(ServiceHolder.get(), "SponsorshipManager/GetGeoFencingMiroVikLocations")
        AREA_KEYS.forEachIndexed { i, key -> request.addParam(key, "${area[i]}") }
        val origin = location?.let { GeoPoint(it.latitude, it.longitude) }
        loading = request.toSingle().subscribeOn(Schedulers.io())
            .map { json ->
                json.asJsonArray.map { item ->
                    HotSpotInfoMarker(item.asJsonObject).apply {
                        if (origin != null) distance = GeoPoint.distanceInMeters(origin, GeoPoint(lat, lng)).toLong()
                    }
                }.sortedWith(SortComparator(1))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setMarkers(it) }, { Logger.logException(it) })
    }

    companion object {
        /** The area's corners, as the hotspot_map link hands them on and the request names them. */
        val AREA_KEYS = listOf("northEastLat", "northEastLng", "southWestLat", "southWestLng")

        /** Around the user, the geofencer's search area: three of its 20-bit geohash cells across. */
        const val LAT_SPAN = 1.5 * 180 / 1024
        const val LNG_SPAN = 1.5 * 360 / 1024
    }
}
