/*
 * Sets static display-dependent values when the class loads: the screen size bucket, the density,
 * and pixel widths for thumbnails, preload thumbnails and page previews, plus whether grid view is
 * offered. init reads the current configuration and display metrics and overwrites these fields. A
 * size bucket not matched below leaves the widths and grid flag at their current values. init is
 * public, so it can be called again to recompute them.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.GApp;

/**
 * Global application configuration class
 *
 */
public class GlobalConfiguration {
    /**
     * SCREENLAYOUT_SIZE_* bucket, taken from screenLayout through the size mask.
     */
    public static int SCREEN_SIZE;

    // Thumbnail width per each screen size
    public static int THUMBNAIL_WIDTH = 120;

    // Thumbnail width used when preloading
    public static int PRELOAD_THUMBNAIL_WIDTH = 240;

    // Page preview image width per each screen size
    public static int PAGE_PREVIEW_WIDTH = 180;

    /**
     * Display density scale factor, e.g. 1.5 on a 240 dpi screen (240 / 160).
     */
    public static float DPI = 1;

    public static boolean GRID_VIEW_SUPPORT = false;


    // Private constructor to prevent instantiation
    private GlobalConfiguration() {
    }

    static {
        // Requires GApp.sInstance to be set before the class is first accessed.
        init(GApp.sInstance);
    }

    public static void init(final Context context) {

        int screenLayout = context.getResources().getConfiguration().screenLayout;
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        DPI = metrics.density;
        SCREEN_SIZE = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        if (SCREEN_SIZE == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            GRID_VIEW_SUPPORT = true;
            THUMBNAIL_WIDTH = 180;
            // Extra-large screens above the 160 dpi baseline widen thumbnails from 180 to 290.
            if (metrics.densityDpi > 160) {
                THUMBNAIL_WIDTH = 290;
            }
            PAGE_PREVIEW_WIDTH = 800;
            PRELOAD_THUMBNAIL_WIDTH = 600;

        } else if (SCREEN_SIZE == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            GRID_VIEW_SUPPORT = true;
            THUMBNAIL_WIDTH = 180;
            PAGE_PREVIEW_WIDTH = 600;
            PRELOAD_THUMBNAIL_WIDTH = 480;

            // Large 240 dpi screens below API level 11 lose grid view and keep the 180 width;
            // other large screens above 160 dpi get 290.
            if(metrics.densityDpi == 240 && Build.VERSION.SDK_INT < 11) {
                GRID_VIEW_SUPPORT = false;
            } else if (metrics.densityDpi > 160) {
                THUMBNAIL_WIDTH = 290;
            }

        } else if (SCREEN_SIZE == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            GRID_VIEW_SUPPORT = false;
            THUMBNAIL_WIDTH = 120;
            PAGE_PREVIEW_WIDTH = 480;
            PRELOAD_THUMBNAIL_WIDTH = 320;

        } else if (SCREEN_SIZE == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            GRID_VIEW_SUPPORT = false;
            THUMBNAIL_WIDTH = 120;
            PAGE_PREVIEW_WIDTH = 320;
            PRELOAD_THUMBNAIL_WIDTH = 240;
        }
    }
}
