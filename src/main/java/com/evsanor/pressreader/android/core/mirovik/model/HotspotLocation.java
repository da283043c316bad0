/*
 * An immutable hotspot place: id, centre as latitude and longitude, and radius in metres. The
 * getters return the centre fields, and toString gives, for example, "HotspotLocation{a 1.5,2.0
 * r=50}".
 */
package com.evsanor.pressreader.android.core.mirovik.model;

/** A hotspot's place: its id, centre and radius in metres. */
public class HotspotLocation {
    public final String id;
    public final double lat;
    public final double lng;
    public final long radius;

    public HotspotLocation(String id, double lat, double lng, long radius) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lng;
    }

    @Override
    public String toString() {
        return "HotspotLocation{" + id + " " + lat + "," + lng + " r=" + radius + "}";
    }
}
