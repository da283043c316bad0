package app.factories;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.JsonObject;

/** The device and app descriptions that analytics events carry. */
public final class DeviceInfoProvider {
    private final Context context;

    public DeviceInfoProvider(Context context) {
        // Prefers the application context and falls back to the given context only when that is
        // null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public JsonObject getDeviceInfo() {
        JsonObject device = new JsonObject();
        device.addProperty("manufacturer", Build.MANUFACTURER);
        device.addProperty("model", Build.MODEL);
        // A smallest screen width of 600dp or more counts as a tablet: 600 gives "tablet", while
        // 599 gives "phone".
        boolean tablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        device.addProperty("type", tablet ? "tablet" : "phone");
        return device;
    }

    public JsonObject getAppInfo() {
        JsonObject app = new JsonObject();
        app.addProperty("id", context.getPackageName());
        // Stays null when the package info cannot be read, so "version" is then written as a JSON
        // null rather than being left out.
        String version = null;
        try {
            // Flags of 0 ask for the basic package info only, which is enough for versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
            // A package that cannot be read is described without a version.
        }
        app.addProperty("version", version);
        return app;
    }
}
