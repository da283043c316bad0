/*
 * Base class for map hot spot controllers. It holds the context, the latest device location, the
 * marker list and the current selection. Its three click listeners read the context and
 * lastLocation back from it. Subclasses react to selection through onMarkerSelected.
 */
package app.hotspots;

import android.content.Context;
import android.location.Location;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HotSpotMarkerController {
    /**
     * The listeners are created with this before the constructor body runs. They only store the
     * reference, so context is assigned before any click can reach them.
     */
    public final DialClickListener dialClickListener = new DialClickListener(this);
    public final DirectionsClickListener directionsClickListener = new DirectionsClickListener(this);
    public final Context context;
    /**
     * While this is null, direction clicks are ignored.
     */
    public Location lastLocation;
    /**
     * This may be replaced or set to null; findMarker tolerates a null list.
     */
    public List<HotSpotInfoMarker> markers = new ArrayList<>();
    public HotSpotInfoMarker selectedMarker;
    public final WebsiteClickListener websiteClickListener = new WebsiteClickListener(this);

    public abstract void onMarkerSelected(HotSpotInfoMarker hotSpotInfoMarker);

    public HotSpotMarkerController(Context context) {
        this.context = context;
    }

    /**
     * Looks up the entry whose hotSpotId equals the map Marker. It checks each top-level marker,
     * then that marker's moreLocations entries that are themselves HotSpotInfoMarker. The first
     * match in list order wins. It returns null for a null list, a null argument or no match.
     */
    public final HotSpotInfoMarker findMarker(Marker hotSpotId) {
        List<HotSpotInfoMarker> list = this.markers;
        if (list == null || hotSpotId == null) {
            return null;
        }
        for (HotSpotInfoMarker hotSpotInfoMarker : list) {
            if (hotSpotId.equals(hotSpotInfoMarker.hotSpotId)) {
                return hotSpotInfoMarker;
            }
            if (hotSpotInfoMarker.moreLocations != null) {
                Iterator<HotSpotInfo> it = hotSpotInfoMarker.moreLocations.iterator();
                while (it.hasNext()) {
                    HotSpotInfo next = it.next();
                    if ((next instanceof HotSpotInfoMarker) && hotSpotId.equals(((HotSpotInfoMarker) next).hotSpotId)) {
                        return (HotSpotInfoMarker) next;
                    }
                }
            }
        }
        return null;
    }
}
