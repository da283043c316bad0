/*
 * Receives a loaded hotspot list for one geohash and works through it in order. It stores each
 * hotspot's distance from the given location, sorts the list, caches it under the geohash, and
 * then subscribes proximity alerts for that geohash with the refresh flag. A null list is only
 * logged, so nothing is cached or subscribed.
 */
package app.mirovik;

import android.location.Location;


import functional.ValueConsumer;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.remote.SortComparator;

import geohash.GeoPoint;

import logging.Logger;

public final class MiroVikCallback implements ValueConsumer {
    public final GeofenceScanner controller;
    public final String geoHash;
    public final Location location;
    public final boolean refresh;

    public MiroVikCallback(GeofenceScanner geofenceScanner, Location location, String geoHash, boolean refresh) {
        this.controller = geofenceScanner;
        this.location = location;
        this.geoHash = geoHash;
        this.refresh = refresh;
    }

    @Override
    public final void accept(Object obj) {
        // The value must be a List of HotSpotInfo; any other type fails here or in the loop with
        // ClassCastException.
        List list = (List) obj;
        GeofenceScanner geofenceScanner = this.controller;
        Location location = this.location;
        Logger.Tree tree = Logger.tree;
        tree.tag("b");
        tree.debug("loadHotspots | inside subscribe");
        if (list != null) {
            tree.tag("b");
            StringBuilder sizeMessage = new StringBuilder("loadHotspots | size == ");
            sizeMessage.append(Integer.toString(list.size()));
            tree.debug(sizeMessage.toString());
            // The origin is built once, so location must be non-null whenever the list is
            // non-null.
            GeoPoint origin = new GeoPoint(location.getLatitude(), location.getLongitude());
            Iterator it = list.iterator();
            // Store each hotspot's distance from the current location
            while (it.hasNext()) {
                HotSpotInfo hotSpotInfo = (HotSpotInfo) it.next();
                // The cast to long truncates the meters; for example, 152.9 is stored as 152.
                hotSpotInfo.distance = (long) GeoPoint.distanceInMeters(origin, new GeoPoint(hotSpotInfo.lat, hotSpotInfo.lng));
            }
            // Sorts the received list in place, so the caller's list object is reordered and then
            // cached as is.
            Collections.sort(list, new SortComparator(1));
            Logger.Tree tree2 = Logger.tree;
            tree2.tag("HOTZONECONTOLER");
            StringBuilder foundMessage = new StringBuilder("geoHash=");
            String str = this.geoHash;
            foundMessage.append(str);
            foundMessage.append(", found=");
            foundMessage.append(list.size());
            tree2.debug(foundMessage.toString());
            // The sorted list is cached under the geohash key before subscribeProximityAlerts runs
            // for that same key.
            geofenceScanner.getCache().put(str, (long) 0, list);
            geofenceScanner.subscribeProximityAlerts(str, this.refresh);
        }
    }
}
