/*
 * SAX end-of-text handler that turns element text into a request string and queues it on the
 * library item in the shared holder. The text is used as a prefix. Client version, access code,
 * device hash, fixed address and thumbnail-width parameters are appended to it, then an image size
 * code and a statistics parameter.
 */
package app.library;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;

import java.util.Locale;

import app.access.ErrorCallback;
import app.catalogue.images.ImageSizes;
import app.di4.AppContainer;
import display.DisplayUtils;

public final class ServiceTextHandler implements EndTextElementListener {
    public final ErrorCallback ref;
    public final Service service;

    public ServiceTextHandler(final ErrorCallback ref, final Service service) {
        this.ref = ref;
        this.service = service;
    }

    @Override
    public final void end(final String s) {
        final ErrorCallback ref = this.ref;
        // If the holder is null, the text is dropped and nothing is queued.
        if (ref.value != null) {
            final Locale locale = Locale.US;
            final StringBuilder sb = new StringBuilder();
            sb.append(s);
            sb.append("&clientVer=");
            sb.append(AppContainer.instance().getDeviceInfo().getVersionName());
            sb.append("&activationNumber=");
            final Object accessCode = this.service.getAccessCode();
            // The access code is appended through StringBuilder.append(Object), so a null code
            // appears as the text "null".
            sb.append(accessCode);
            sb.append("&ClientNumber=");
            sb.append(AppContainer.instance().getDeviceInfo().getDeviceIdHashCode());
            sb.append("&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00&thumbnailWidth=768");
            sb.append("&optionalParameters=true");
            sb.append("||");
            // The slider image height is converted from pixels to dp before the size is chosen.
            // For example, 300 px at a density of 2.0 gives forWidth(150).
            sb.append(ImageSizes.forWidth((int)(AppContainer.instance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height) / DisplayUtils.density)));
            sb.append("|1");
            // The statistics parameter ends the string with no value after it.
            sb.append("&statistics=");
            ((MyLibraryItem)ref.value).pendingTasks.add(sb.toString());
        }
    }
}
