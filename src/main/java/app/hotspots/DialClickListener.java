package app.hotspots;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;

public final class DialClickListener implements View.OnClickListener {
    public final HotSpotMarkerController controller;

    public DialClickListener(HotSpotMarkerController hotSpotMarkerController) {
        this.controller = hotSpotMarkerController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The view's tag must be a HotSpotInfo. A missing tag throws when the phone is read.
        HotSpotInfo hotSpotInfo = (HotSpotInfo) view.getTag();
        if (TextUtils.isEmpty(hotSpotInfo.phone)) {
            return;
        }
        try {
            // ACTION_DIAL only prefills the dialer, so no call permission is needed. Failures such
            // as a missing dialer app go to logging.Logger.DEFAULT.
            this.controller.context.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", hotSpotInfo.phone, null)));
        } catch (Exception e) {
            logging.Logger.e(e);
        }
    }
}
