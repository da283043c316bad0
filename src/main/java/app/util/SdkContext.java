package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import advertising.AdvertisingIdTask;
import advertising.AdvertisingInfo;
import advertising.AppInfo;
import advertising.SessionIdTask;
import advertising.SettingsAdIdTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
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
        // The ad id is fetched off the main thread; AdvertisingInfo.getId() waits for it.
        advertising.fetchTask = new FutureTask<Void>(adIdTask(activity, advertising));
        new Thread(advertising.fetchTask).start();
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

    /** Fire OS keeps its ad id in Settings.Secure, Play services give theirs, other devices use the stored GUID. */
    @SuppressWarnings("unchecked")
    private static Callable<Void> adIdTask(Activity activity, AdvertisingInfo info) {
        if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER)) return new SettingsAdIdTask(info);
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            return new AdvertisingIdTask(info);
        }
        return new SessionIdTask(info);
    }
}
