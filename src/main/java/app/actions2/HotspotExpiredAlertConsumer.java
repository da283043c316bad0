/*
 * Reacts to a hotspot status callback for a NewspaperView by reading the HotSpotStatusModel from
 * the pair's first element. It shows a blocking alert only when hotspot features are enabled,
 * alert-on-expiry is set and the status is not active.
 */
package app.actions2;

import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import app.dralalia.MirovikManager;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.hc.R;
import app.hotspot.HotSpotStatusModel;

public final class HotspotExpiredAlertConsumer implements MirovikManager.MirovikStatusCallback {
    private final NewspaperView view;

    public HotspotExpiredAlertConsumer(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void accept(Pair obj) {
        Pair pair = (Pair) obj;
        String str = NewspaperView.pendingArticleId;
        NewspaperView newspaperView = this.view;
        if (newspaperView == null) {
            // A null view fails immediately with a NullPointerException instead of failing later
            // on field access.
            throw null;
        }
        // Only the pair's first element is read; the second is ignored.
        HotSpotStatusModel hotSpotStatusModel = (HotSpotStatusModel) pair.first;
        if (newspaperView.appSettings.features.hotspotEnabled) {
            if (newspaperView.appSettings.hotspotSettings.alertOnExpiry && !hotSpotStatusModel.isActive()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newspaperView);
                alertDialogBuilder.setTitle(newspaperView.getString(R.string.account_status));
                alertDialogBuilder.setMessage(newspaperView.getString(R.string.hotspot_expired_message));
                // Not cancelable, so back or outside taps cannot dismiss it. Only the OK button,
                // handled by ConfirmClickListener kind 0, closes it.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(newspaperView.getString(R.string.btn_ok), new ConfirmClickListener(0, newspaperView));
                alertDialogBuilder.show();
            }
        }
    }
}
