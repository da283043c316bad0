package app.util;

import android.app.Activity;
import android.content.Context;

import advertising.AdvertisingInfo;
import advertising.AppInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

/**
 * What the video-ad player and its request builder share: the activity, the ad preferences, the
 * advertising and app descriptions. Also holds the process-wide in-app update component.
 */
public class SdkContext {
    /** The in-app update manager, created once per process by AppUpdateHandler. */
    public static AppUpdateManager component;

    public final Object activity;
    public final Object context;
    public final Object preferences;
    public final Object advertisingInfo;
    public final Object appInfo;
    /** Location updates for ad targeting; none are taken. */
    public final Object locationHolder = null;
    public final Object locationSource = null;
    /** Video placement ids the ad requests name; none by default. */
    public final Object vpi = new String[0];

    public SdkContext(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.preferences = activity.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
        AdvertisingInfo advertising = new AdvertisingInfo();
        advertising.store = this;
        this.advertisingInfo = advertising;
        AppInfo app = new AppInfo();
        app.context = this;
        app.applicationInfo = activity.getApplicationInfo();
        app.appPkg = activity.getPackageName();
        try {
            app.packageInfo = activity.getPackageManager().getPackageInfo(app.appPkg, 0);
        } catch (Exception ignored) {
            // Described without package details when the package cannot be read.
        }
        this.appInfo = app;
    }
}
