/*
 * Three theme attribute resource ids, held together in a fixed order.
 */
package ui.theme;

import com.evsanor.pressreader.android.R;

public final class ThemeIds {

    public static final int[] ids = {R.attr.themeName, R.attr.themeMonochromeEnabled, R.attr.themeInterfaceStyle};
}
