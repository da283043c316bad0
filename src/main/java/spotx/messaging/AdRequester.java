/*
 * Builds an ad request JSON from device, app, consent and player data, sends it as a getAds
 * SdkMessage over the message bus, then blocks until a reply arrives and turns its ad group into a
 * Playback. requestAds calls buildRequestJson, wraps the result in a message, attaches a
 * MessageFuture to that message and waits on it. ResponseListener and ErrorResponseListener
 * complete such futures. buildRequestJson reads shared state from the SdkContext: advertising
 * info, location source, app info, the activity and the vpi list.
 */
package spotx.messaging;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brarevio.v4.exceptions.SPXException;
import com.brarevio.v4.exceptions.SPXRuntimeException;

import app.ads.AdRequest;
import app.ads.CustomAdRequest;
import app.ads2.Playback;
import logging.Logger;
import advertising.AdvertisingInfo;
import advertising.AppInfo;
import app.location.LocationSource;
import app.location.LocationTracker;
import app.util.SdkContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequester {
    public final SdkContext context;
    public final MessageBus messageBus;

    public AdRequester(SdkContext context, MessageBusWebView messageBusWebView) {
        this.context = context;
        this.messageBus = messageBusWebView;
    }

    /**
     * Wraps a control name and its params in a ControlMessage; the two-argument Message2
     * constructor leaves the recipient empty and generates a fresh id.
     */
    public static Message2 createControlMessage(String text, JSONObject json) {
        HashMap hashMap = new HashMap();
        hashMap.put("control", text);
        hashMap.put("params", json);
        return new Message2("ControlMessage", hashMap);
    }

    /**
     * Returns null when force is false and otherwise {"data":{"force":true}}; a JSONException also
     * yields null, so null covers both cases.
     */
    public static JSONObject buildForceData(boolean force) {
        if (!force)
            return null;
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("force", true);
            result.put("data", data);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    public final Playback requestAds(AdRequest adRequest) throws SPXException {
        JSONObject adGroup;
        HashMap hashMap = new HashMap();
        hashMap.put("command", "getAds");
        hashMap.put("data", buildRequestJson(adRequest));
        // The future is created through this message instance and added to its responses before
        // dispatch, so it is already in the list when a reply or error for this message is
        // handled.
        Message2 message2 = new Message2("SdkMessage", hashMap);
        Message2.MessageFuture future = message2.new MessageFuture("SdkAdsMessage");
        message2.responses.add(future);
        messageBus.dispatch(message2);
        try {
            synchronized (future) {
                // Waits at most 15000 ms. A timeout, an interruption, a failed execution or a null
                // reply (through the NullPointerException on its payload) all become an
                // SPXRuntimeException.
                Message2 response = (Message2) future.get(15000L, TimeUnit.MILLISECONDS);
                Object obj = response.payload.get("adGroup");
                // A missing or non-object adGroup leaves adGroup null instead of failing here.
                JSONObject group = !(obj instanceof JSONObject) ? null : (JSONObject) obj;
                adGroup = group;
            }
        } catch (InterruptedException | ExecutionException | TimeoutException | NullPointerException e) {
            throw new SPXRuntimeException("Failed to send getAds", e);
        }
        if (future.error != null) {
            throw (SPXException) future.error;
        } else {
            try {
                return new Playback(adGroup);
            } catch (JSONException e2) {
                Logger.error("a", "Failed to parse ads result");
                throw new SPXRuntimeException("Failed to parse ads result", e2);
            }
        }
    }

    /**
     * Each section (device, app, params, custom, playback) is built in its own try block, so a
     * JSONException in one is logged and the others are still sent. adRequest must be a
     * CustomAdRequest at runtime, because the custom, playback and supply-chain steps cast it and
     * that cast is not caught. Returns null only when the final assembly fails.
     */
    public final JSONObject buildRequestJson(AdRequest adRequest) {
        SdkContext sdkContext = this.context;
        Object obj = sdkContext.advertisingInfo;
        Object activityObj = sdkContext.activity;
        AdvertisingInfo advertisingInfo = (AdvertisingInfo) obj;
        JSONObject device = new JSONObject();
        try {
            device.put("ifa", advertisingInfo.getId());
            device.put("ua", ((MessageBusWebView) this.messageBus).userAgent);
            device.put("lang", Locale.getDefault().getLanguage());
            device.put("make", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("os", "Android");
            device.put("osv", Build.VERSION.RELEASE);
            advertisingInfo.getId();
            // dnt and lmt both carry the same limitAdTracking flag.
            device.put("dnt", advertisingInfo.limitAdTracking);
            advertisingInfo.getId();
            device.put("lmt", advertisingInfo.limitAdTracking);
            LocationSource locationSource = (LocationSource) sdkContext.locationSource;
            Location location = ((LocationTracker) locationSource).lastLocation;
            JSONObject geo = new JSONObject();
            // With no last location every geo field, including type, is JSONObject.NULL. Country
            // is also NULL when a location exists but the tracker has no country code. type is 1
            // whenever a location is present.
            Object value = location != null && ((LocationTracker) locationSource).getCountryCode() != null ? ((LocationTracker) locationSource).getCountryCode() : JSONObject.NULL;
            geo.put("country", value);
            value = location != null ? Double.valueOf(location.getLatitude()) : JSONObject.NULL;
            geo.put("lat", value);
            value = location != null ? Double.valueOf(location.getLongitude()) : JSONObject.NULL;
            geo.put("lon", value);
            value = location != null ? Integer.valueOf(1) : JSONObject.NULL;
            geo.put("type", value);
            device.put("geo", geo);
        } catch (JSONException e) {
            Logger.error("a", "Failed to create device JSON");
        }
        // On failure, app keeps whatever fields were put before the exception and is still added
        // to the request.
        JSONObject app = new JSONObject();
        try {
            AppInfo appInfo = (AppInfo) sdkContext.appInfo;
            JSONObject ext = new JSONObject();
            JSONObject sdk = new JSONObject();
            sdk.put("ver", "4.10.0");
            sdk.put("name", "spotx-sdk-android");
            ext.put("spotxsdk", sdk);
            app.put("ext", ext);
            app.put("bundle", appInfo.appPkg);
            app.put("uid", appInfo.getUid());
            app.put("ver", appInfo.packageInfo.versionName);
            app.put("name", ((Activity) appInfo.context.activity).getPackageManager().getApplicationLabel(appInfo.applicationInfo).toString());
            app.put("id", appInfo.getUid());
        } catch (JSONException | NumberFormatException e3) {
            Logger.error("a", "Failed to create app JSON");
        }
        // imp is always sent as an empty object.
        JSONObject imp = new JSONObject();
        JSONObject params;
        try {
            // buildParams supplies the base params, and the fixed placement, platform and vpi
            // fields are put on top, replacing any keys of the same name.
            params = adRequest.buildParams();
            params.put("placement_type", adRequest.placementType);
            params.put("platform_type", "android");
            // vpi is read from the context as a String array and sent as a JSON array.
            Collection asList = Arrays.asList((String[]) sdkContext.vpi);

            params.put("vpi", new JSONArray(asList));
            // Consent values come from the app's default SharedPreferences. Each is added only
            // when it is present and non-empty, so an unset key leaves its param out.
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(((Activity) activityObj).getApplicationContext());
            String subjectToGdpr = defaultSharedPreferences.getString("IABConsent_SubjectToGDPR", null);
            if (subjectToGdpr != null && subjectToGdpr.length() > 0)
                params.put("regs[gdpr]", subjectToGdpr);
            String consentString = defaultSharedPreferences.getString("IABConsent_ConsentString", null);
            if (consentString != null && consentString.length() > 0)
                params.put("user[consent]", consentString);
            String usPrivacy = defaultSharedPreferences.getString("IABUSPrivacy_String", null);
            if (usPrivacy != null && usPrivacy.length() > 0)
                params.put("us_privacy", usPrivacy);
            String tcString = defaultSharedPreferences.getString("IABTCF_TCString", null);
            // gdpr_consent needs both a non-empty TC string and a gdprApplies of exactly 1. An
            // absent gdprApplies reads as 0, and the string is then dropped.
            int n = defaultSharedPreferences.getInt("IABTCF_gdprApplies", 0);
            if (tcString != null && tcString.length() > 0 && n == 1)
                params.put("gdpr_consent", tcString);
        } catch (JSONException | NumberFormatException e) {
            Logger.error("a", "Failed to create param JSON");
            // Unlike the other sections, a failure here discards the partial params and sends an
            // empty object.
            params = new JSONObject();
        }
        JSONObject custom = null;
        try {
            custom = CustomAdRequest.toJson(((CustomAdRequest) adRequest).customParams);
            int playerWidth, playerHeight;
            // Sizes are derived only when the custom params lack either dimension. If just one of
            // them is set, both are overwritten with derived values.
            if (!custom.has("player_width") || !custom.has("player_height")) {
                playerWidth = adRequest.playerWidth;
                playerHeight = adRequest.playerHeight;
                // Defaults of density 1.0 and a 640x480 screen apply when there is no activity or
                // no window manager.
                float density = (float) 1.0;
                int w = 640;
                int h = 480;
                if (activityObj != null) {
                    WindowManager windowManager = (WindowManager) ((Activity) activityObj).getSystemService("window");
                    if (windowManager != null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(metrics);
                        density = metrics.density;
                        // The screen size is converted from pixels to dp and truncated. For
                        // example, 1080x2220 px at density 3.0 gives 360x740 dp.
                        w = (int) ((float) metrics.widthPixels / density);
                        h = (int) ((float) metrics.heightPixels / density);
                    }
                }
                // The request's player size is treated as pixels and scaled the same way. For
                // example, 1000x600 px at density 2.625 gives 380x228 dp, truncated from 380.95
                // and 228.57.
                playerWidth = (int) ((float) playerWidth / density);
                playerHeight = (int) ((float) playerHeight / density);
                // A player smaller than 20 dp falls back to the screen size
                if (playerWidth < 20 || playerHeight < 20) {
                    playerWidth = w;
                    playerHeight = h;
                }
                custom.put("player_width", playerWidth);
                custom.put("player_height", playerHeight);
            }
        } catch (JSONException e4) {
            Logger.error("a", "Failed to create custom JSON");
        }
        // If toJson throws, playback stays null; custom likewise stays null when its toJson fails.
        JSONObject playback = null;
        try {
            playback = CustomAdRequest.toJson(((CustomAdRequest) adRequest).playbackParams);
            advertisingInfo.getId();
            playback.put("device[ifatype]", advertisingInfo.idSource);
        } catch (JSONException e5) {
            Logger.error("a", "Failed to create playback JSON");
        }
        // org.json's put removes the key when the value is null, so a section left null above is
        // left out of the request instead of being sent as null.
        JSONObject request = new JSONObject();
        try {
            request.put("apikey", adRequest.apiKey);
            request.put("params", params);
            request.put("custom", custom);
            request.put("playback", playback);
            request.put("app", app);
            request.put("imp", imp);
            request.put("device", device);
            request.put("supplychain", ((CustomAdRequest) adRequest).supplyChain);

            return request;
        } catch (JSONException e6) {
            Logger.error("a", "Failed to create request JSON");
        }
        // Reached only when assembling the top-level object throws.
        return null;
    }
}
