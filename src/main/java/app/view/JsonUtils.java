package app.view;

import android.view.WindowManager;

/** Screen facts the ad measurement code reads when it reports view geometry: density and window manager. */
public final class JsonUtils {
    public static float density = 1f;
    public static WindowManager windowManager;

    private JsonUtils() {
    }
}
