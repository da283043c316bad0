/*
 * Records whether the drawer has been dragged open past a threshold; the flag is reset when the
 * drawer closes.
 */
package app.actions2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {
    public float lastOffset;
    public boolean opened;

    @Override
    public final void onDrawerSlide(View drawerView, float offset) {
        // Set only on a growing offset past 0.3: 0.2 then 0.35 sets it, while 0.5 then 0.4 does
        // not.
        if (!opened && offset > 0.3 && offset > lastOffset) {
            opened = true;
        }
        lastOffset = offset;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        opened = false;
    }
}
