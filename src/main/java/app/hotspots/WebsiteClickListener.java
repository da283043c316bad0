/*
 * Click handler that opens the url of the HotSpotInfo tagged on the clicked view in whichever app
 * handles ACTION_VIEW. Empty or null urls are ignored.
 */
package app.hotspots;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;

public final class WebsiteClickListener implements View.OnClickListener {
    public final HotSpotMarkerController controller;

    public WebsiteClickListener(HotSpotMarkerController hotSpotMarkerController) {
        this.controller = hotSpotMarkerController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = ((HotSpotInfo) view.getTag()).url;
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (!str.startsWith("http")) {
            str = "http://".concat(str);
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            // A missing browser raises ActivityNotFoundException, which is handed to logging.Logger.DEFAULT.
            this.controller.context.startActivity(intent);
        } catch (Exception e) {
            logging.Logger.e(e);
        }
    }
}
