/*
 * Copies the response attribute of each matched element into the shared map under
 * "external-service-response". Later elements overwrite earlier ones, and a missing attribute
 * stores null.
 */
package app.remote;

import android.sax.StartElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

public final class ResponseAttributeListener implements StartElementListener {
   public final HashMap responseMap;

   public ResponseAttributeListener(HashMap responseMap) {
      this.responseMap = responseMap;
   }

   @Override
   public final void start(Attributes attributes) {
      String value = attributes.getValue("response");
      this.responseMap.put("external-service-response", value);
   }
}
