package app.hotspot

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cyvevan.HotSpotAdapter
import app.hotspots.HotSpotMarkerController
import app.ui4.BaseFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import dialog.OverlayDialog
import com.google.android.gms.maps.GoogleMap as MapController

/**
 * Hotspot map: the places that give free access, as a list under the map, and the button that
 * centres the map on the user's location. The map itself needs Google's renderer and a device;
 * where none is attached (googleMap stays null) a plain panel stands in for it and the list alone
 * is shown.
 */
class CyveVanFragment : BaseFragment() {

    /** The map, once one is attached. */
    var googleMap: MapController? = null

    /** Markers of the hotspots, the selected one and the user's last location. */
    var mapState: HotSpotMarkerController? = null
    var recyclerView: RecyclerView? = null
    var overlayDialog: OverlayDialog? = null
    private var adapter: HotSpotAdapter? = null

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

    override fun onDestroyView() {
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
}
