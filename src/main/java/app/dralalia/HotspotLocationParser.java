/*
 * Collects one HotspotLocation per location start tag into a list the caller owns. fetchStatus
 * reads that list after the request and passes it to the geofencer.
 */
package app.dralalia;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.mirovik.model.HotspotLocation;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import logging.Logger;

public final class HotspotLocationParser implements StartElementListener {

   public final List<HotspotLocation> locations;


   public HotspotLocationParser(ArrayList<HotspotLocation> locations) {
      this.locations = locations;
   }

   @Override
   public final void start(Attributes attributes) {
      List<HotspotLocation> locations = this.locations;
      // A missing or malformed lat, lng or radius is logged, and only that location is skipped;
      // entries already added stay.
      try {
         locations.add(new HotspotLocation(attributes.getValue("id"), Double.parseDouble(attributes.getValue("lat")),
                 Double.parseDouble(attributes.getValue("lng")), Long.parseLong(attributes.getValue("radius"))));
      } catch (Exception e) {
         Logger.logError(e);
      }

   }
}
