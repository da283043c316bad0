/*
 * Removes the path's area from the canvas's current clip region.
 */
package graphics.clip;

import android.graphics.Canvas;
import android.graphics.Path;

public final class ClipUtils {

    public static void clipOut(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }
}
