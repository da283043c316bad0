/*
 * Watches device orientation and refreshes the view's layout when the display rotation differs
 * from the view's stored currentOrientation. This happens only while the flow router exists and
 * has child fragments.
 */
package app.actions2;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;

public final class NewspaperOrientationListener extends OrientationEventListener {
    private final NewspaperView view;

    public NewspaperOrientationListener(NewspaperView newspaperView, Context context) {
        // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
        super(context, 3);
        this.view = newspaperView;
    }

    @Override
    public final void onOrientationChanged(int i) {
        NewspaperView newspaperView = this.view;
        // The degree argument is ignored. The display rotation is compared instead, so the update
        // fires only on an actual rotation change, not on every sensor tick.
        int iDefaultDisplay = ((WindowManager) newspaperView.getSystemService("window")).getDefaultDisplay().getOrientation();
        RouterFragment routerFragment = newspaperView.flowRouter;
        if (routerFragment != null && routerFragment.hasChildFragments() && iDefaultDisplay != newspaperView.currentOrientation) {
            // The new rotation is stored before updateLayoutState, so later callbacks with the
            // same rotation do nothing.
            newspaperView.currentOrientation = iDefaultDisplay;
            NewspaperView.updateLayoutState(newspaperView);
        }
    }
}
