/*
 * Click handler that opens a Google Maps directions URL. The route runs from the controller's last
 * known location to the HotSpotInfoMarker stored as the clicked view's tag. Clicks do nothing
 * until the controller has a lastLocation.
 */
package app.hotspots;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import java.util.Locale;

public final class DirectionsClickListener implements View.OnClickListener {
    public final HotSpotMarkerController controller;

    public DirectionsClickListener(HotSpotMarkerController hotSpotMarkerController) {
        this.controller = hotSpotMarkerController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The cast sits outside the try, so a tag of any other type throws to the caller.
        HotSpotInfoMarker hotSpotInfoMarker = (HotSpotInfoMarker) view.getTag();
        if (this.controller.lastLocation != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // StringBuilder.append(double) is locale independent and always uses a dot. For
                // example, a start of 49.28,-123.12 and a marker at 49.3,-123.1 give
                // "...?saddr=49.28,-123.12&daddr=49.3,-123.1".
                StringBuilder sb = new StringBuilder("http://maps.google.com/maps?saddr=");
                Locale locale = Locale.US;
                sb.append(this.controller.lastLocation.getLatitude());
                sb.append(",");
                sb.append(this.controller.lastLocation.getLongitude());
                sb.append("&daddr=");
                sb.append(hotSpotInfoMarker.lat);
                sb.append(",");
                sb.append(hotSpotInfoMarker.lng);
                intent.setData(Uri.parse(sb.toString()));
                // If no app handles the URL, ActivityNotFoundException is handed to logging.Logger.DEFAULT
                // instead of crashing.
                this.controller.context.startActivity(intent);
            } catch (Exception e) {
                logging.Logger.e(e);
            }
        }
    }
}
