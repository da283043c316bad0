package app.actions2;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerSlideListener implements DrawerLayout.e_2 {
    public float lastOffset;
    public boolean opened;

    /**
     * Sets opened once the offset rises past 0.3, e.g. 0.2 then 0.35; b() clears it.
     */
    @Override
    public final void a(float offset) {
        if (!opened && offset > 0.3 && offset > lastOffset) {
            opened = true;
        }
        lastOffset = offset;
    }

    @Override
    public final void b() {
        opened = false;
    }
}
