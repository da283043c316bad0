/*
 * Holds one map location parsed from a JSON object: its bounds, point, text details and any nested
 * MoreLocations entries, which are parsed the same way. The object can be parceled, but only lat,
 * lng, title, address, description, id and radius cross the parcel. Equality looks only at lat,
 * lng and title.
 */
package com.evsanor.pressreader.android.core.mirovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Objects;

import json.JsonHelper;

import com.google.android.gms.maps.model.LatLng;

public class HotSpotInfo implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; every other field comes back at
     * its Java default, for example a null northEast and a zero distance.
     */
    public static final Parcelable.Creator<HotSpotInfo> CREATOR = new Parcelable.Creator<HotSpotInfo>() {
        @Override
        public final HotSpotInfo createFromParcel(Parcel in) {
            HotSpotInfo info = new HotSpotInfo();
            info.lat = in.readDouble();
            info.lng = in.readDouble();
            info.title = in.readString();
            info.address = in.readString();
            info.description = in.readString();
            info.id = in.readString();
            info.radius = in.readLong();

            return info;
        }

        @Override
        public final HotSpotInfo[] newArray(int size) {
            return new HotSpotInfo[size];
        }
    };

    /**
     * Set from the Restricted and Enable keys; neither is parceled.
     */
    public boolean restricted;
    public boolean enabled;
    public String title;
    public String address;
    public String description;
    public String id;
    // lat/long from LatLng class
    public LatLng northEast;
    public LatLng southWest;
    public long distance;
    public long radius = 0;

    public double lat;
    public double lng;

    public int locationsTotal;

    public String phone;
    public String url;
    public ArrayList<HotSpotInfo> moreLocations;

    public HotSpotInfo() {

    }

    /**
     * Instance method that ignores this and builds a new object; the constructor uses it for
     * nested entries.
     */
    public HotSpotInfo createFromJson(JsonObject locationObject) {
        return new HotSpotInfo(locationObject);
    }

    public HotSpotInfo(JsonObject locationObject) {

        // Corner bounds take priority: when NELat is present, NELng, SWLat and SWLng must also be
        // present as primitives.
        JsonPrimitive latNode = locationObject.getAsJsonPrimitive("NELat");
        if (latNode != null && !latNode.isJsonNull()) {
            final double latNE = latNode.getAsDouble();
            final double lngNE = locationObject.getAsJsonPrimitive("NELng").getAsDouble();
            northEast = new LatLng(latNE, lngNE);
            final double latSW = locationObject.getAsJsonPrimitive("SWLat").getAsDouble();
            final double lngSW = locationObject.getAsJsonPrimitive("SWLng").getAsDouble();
            southWest = new LatLng(latSW, lngSW);
        } else {
            // When only Lat and Lng are given, both corners get that same point, which gives
            // zero-size bounds.
            latNode = locationObject.getAsJsonPrimitive("Lat");
            if (latNode != null && !latNode.isJsonNull()) {
                final double latNE = latNode.getAsDouble();
                final double lngNE = locationObject.getAsJsonPrimitive("Lng").getAsDouble();
                northEast = new LatLng(latNE, lngNE);
                final double latSW = locationObject.getAsJsonPrimitive("Lat").getAsDouble();
                final double lngSW = locationObject.getAsJsonPrimitive("Lng").getAsDouble();
                southWest = new LatLng(latSW, lngSW);
            }
        }

        // Fields are read from a nested LocationInfo object when it exists, otherwise from the top
        // level; for example {"Title":"x","Lat":1} yields title x and lat 1 from the outer object.
        JsonObject locationInfoObject = locationObject.getAsJsonObject("LocationInfo");
        if (locationInfoObject == null) {
            locationInfoObject = locationObject;
        }

        JsonElement latNNode = JsonHelper.getElement("Lat", locationInfoObject);

        // A missing Lat or Lng leaves the coordinate at 0.
        this.lat = latNNode != null ? latNNode.getAsDouble() : 0;
        JsonElement lngNNode = JsonHelper.getElement("Lng", locationInfoObject);

        this.lng = lngNNode != null ? lngNNode.getAsDouble() : 0;

        this.address = JsonHelper.getString(locationInfoObject, "Address", "");

        this.description = JsonHelper.getString(locationInfoObject, "description", "");

        this.distance = JsonHelper.getLong(locationInfoObject, "Distance", 0L);
        this.enabled = JsonHelper.getBoolean(locationInfoObject, "Enable");
        this.restricted = JsonHelper.getBoolean(locationInfoObject, "Restricted");
        this.id = JsonHelper.getString(locationInfoObject, "Id", "");
        this.title = JsonHelper.getString(locationInfoObject, "Title", "");
        this.radius = JsonHelper.getLong(locationInfoObject, "Radius", 0L);
        this.phone = JsonHelper.getString(locationInfoObject, "Phone", "");
        this.url = JsonHelper.getString(locationInfoObject, "Url", "");

        // LocationsTotal and MoreLocations are always read from the outer object, even when
        // LocationInfo exists.
        JsonPrimitive locationsTotalNode = locationObject.getAsJsonPrimitive("LocationsTotal");
        if (locationsTotalNode != null && !locationsTotalNode.isJsonNull()) {
            this.locationsTotal = locationsTotalNode.getAsInt();
        }

        // more locations
        JsonArray moreLocationsArray = locationObject.getAsJsonArray("MoreLocations");
        // An absent or empty array leaves moreLocations null, not empty; each entry must be an
        // object and may nest its own MoreLocations.
        if (moreLocationsArray != null && moreLocationsArray.size() > 0) {
            moreLocations = new ArrayList<>(moreLocationsArray.size());
            for (int i = 0; i < moreLocationsArray.size(); i++) {
                moreLocations.add(createFromJson(moreLocationsArray.get(i).getAsJsonObject()));
            }
        }
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0; the getClass check
     * keeps subclasses unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HotSpotInfo that = (HotSpotInfo) o;
        if (Double.compare(that.lat, lat) != 0) return false;
        if (Double.compare(that.lng, lng) != 0) return false;
        return Objects.equals(title, that.title);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Field order here must match createFromParcel.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeString(title);
        parcel.writeString(address);
        parcel.writeString(description);
        parcel.writeString(id);
        parcel.writeLong(radius);
    }
}
