/*
 * Keeps this device's hotspot status in step with the server and turns changes into Rx events,
 * notifications and geofencer calls. requestStatusUpdate runs fetchStatus on the IO scheduler.
 * fetchStatus sends the connected access point, the scanned access points that pass a Bloom-style
 * filter and the saved geofence id, and the SAX listeners fill a fresh status, the call interval
 * and hotspot locations. A main-looper handler turns message 1 into a fetch, but only while
 * statusSubject has observers; the constructor, service list changes, the call interval and
 * observeStatus can each queue that message. The Hotspot preferences file holds the current
 * geofence and per-id notification times used for rate limiting.
 */
package app.dralalia;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.mirovik.model.HotspotLocation;
import com.evsanor.pressreader.android.hc.R;

import hashing.Hash;

import app.access.AlertUtils;
import app.access.ErrorCallback;
import app.access.NetworkUtils;
import app.access.ScanComparator;
import app.access.ServiceReachabilityManager;

import app.actions2.DialogClickHandler;
import app.actions2.PostponeSleepClickListener;

import app.auth2.MappingAdapter;

import app.color.ScanObserver;

import app.dialogs.FunctionAdapter;

import io.reactivex.internal.disposables.EmptyDisposable;

import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.factories.RemoteConfigManager2;

import app.permission.PermissionHelper;

import app.reader.trial.ActionHandler;

import app.registration.ui.CancelListener;

import app.remote.HttpRequestHelper;
import app.remote.PreloadCache;

import reporting.ErrorReporter;
import app.xml2.HotspotHolder;
import app.xml2.HotspotLocationListener;
import app.xml2.HotspotStateListener;
import app.xml2.ResultSetter;

import androidx.collection.LruCache;

import io.reactivex.Completable;
import io.reactivex.Observable;

import app.book.repository.RemoteConfigHandler;

import dates.DateFormats;

import deferred.DeferredAction;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import hotspotdata.HotspotStore;

import functional.Action;
import functional.ValueConsumer;

import app.hotspot.HotSpotStatusModel;

import functions.Defaults;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;


import dagger.Lazy;
import io.reactivex.android.schedulers.AndroidSchedulers;



import io.reactivex.Single;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.observers.EmptyCompletableObserver;
public final class MirovikManager {

    public final ServiceReachabilityManager service;
    /**
     * The "Hotspot" file: HS.CURRENT.* for the saved geofence hotspot, HS.NOTIF.<id> timestamps,
     * plus the last notified and last welcome ids.
     */
    public final SharedPreferences preferences;
    /**
     * Shifted from currentStatus just before each change, so observeStatus can compare sponsorship
     * between the last two distinct statuses.
     */
    public volatile HotSpotStatusModel previousStatus;
    /**
     * Gets every batch-mode fetch result, changed or not, paired with whether it differed from the
     * current status.
     */
    public final BehaviorRelay<Pair<HotSpotStatusModel, Boolean>> resultSubject;
    /**
     * Gets only changed statuses from fetchStatus, plus replays from observeStatus. Whether it has
     * observers decides if reloads run and if notifications are shown.
     */
    public final BehaviorRelay<Pair<HotSpotStatusModel, Boolean>> statusSubject;
    public final AlertUtils notifier;
    public String lastWelcomeId;
    /**
     * SSID at the start of the last fetch; observeStatus compares it with the current SSID to
     * decide whether the cached status is still usable.
     */
    public String currentNetworkId;
    public final AppConfiguration configuration;
    public final AppSettings preferenceHolder;
    /**
     * Starts as an empty model and is replaced only when a fetched status differs by equals.
     * Volatile because the IO thread writes it and the main thread reads it.
     */
    public volatile HotSpotStatusModel currentStatus;
    public final Context context;
    /**
     * Set after every fetch attempt, whether it succeeded or threw.
     */
    public boolean fetched;
    /**
     * Holds fetch subscriptions and service list subscriptions; stopUpdates clears it only when
     * nobody observes statusSubject.
     */
    public final CompositeDisposable disposables;
    /**
     * One-shot action; runPendingAction clears it before running it.
     */
    public Runnable pendingAction;
    public final Handler handler;
    /**
     * Recorded before the request is sent, so even a failed fetch counts as recent in
     * observeStatus.
     */
    public volatile long lastFetchTime;
    public HotspotLocationListener geofencer;
    /**
     * Stays 0 until the server sends call-interval. While it is 0, observeStatus reuses the cached
     * status only if no millisecond has passed since the last fetch.
     */
    public volatile int callIntervalMs;
    /**
     * Set only in the constructor; its hotspotStore filters scanned MACs in fetchStatus.
     */
    public HotspotHolder wifiScanner;
    /**
     * Written from the server's mirovik-enabled attribute by AccountStatusParser.
     */
    public volatile boolean mirovikEnabled;
    public String lastNotifiedId;
    public final Lazy<RemoteConfigManager2> featureProvider;
    // A sign-up started from a hotspot waits for its result; the auth flows clear it.
    public boolean signUpPending;

    public final void setSignUpPending(boolean signUpPending) {
        this.signUpPending = signUpPending;
    }

    public final boolean isGeofenceEnabled() {
        HotspotStateListener listener = this.geofencer;
        return listener != null && listener.isEnabled();
    }

    /** The hub's names: hotzones on for this device (the server's status). */
    public final boolean getEnabled() {
        return mirovikEnabled;
    }

    /** The user's hotzone setting: on while location use is not opted out. */
    public final Setting getBetaSetting() {
        return () -> !isLocationOptedOut();
    }

    public interface Setting {
        boolean isOn();
    }

    /**
     * Removes all four keys so getCurrentHotspot returns null and fetchStatus sends no
     * geo-fence-id.
     */
    public final void clearCurrentHotspot() {
        this.preferences.edit().remove("HS.CURRENT.ID").remove("HS.CURRENT.LAT").remove("HS.CURRENT.LNG").remove("HS.CURRENT.RADIUS").apply();
    }

    /**
     * Only a stored id makes a hotspot; coordinates come back with float precision, because
     * saveCurrentHotspot narrows them.
     */
    public final HotspotLocation getCurrentHotspot() {
        String id = this.preferences.getString("HS.CURRENT.ID", null);
        HotspotLocation location;
        if(id != null) {
            float latitude = this.preferences.getFloat("HS.CURRENT.LAT", 0.0F);
            float longitude = this.preferences.getFloat("HS.CURRENT.LNG", 0.0F);
            long radius = this.preferences.getLong("HS.CURRENT.RADIUS", 0L);
            location = new HotspotLocation(id, latitude, longitude, radius);
        } else {
            location = null;
        }

        return location;
    }

    /**
     * When checkNetworkState reports false, shows the offline nearby notice locally, rate-limited
     * by shouldShowNotification and recorded with markNotified. Otherwise it asks the server for a
     * fresh status.
     */
    public final void notifyHotspot(String id, boolean batchMode) {
        if(!NetworkUtils.checkNetworkState()) {
            if(!TextUtils.isEmpty(id) && this.shouldShowNotification(id)) {
                Context context = this.context;
                String title = context.getString(R.string.app_label);
                String message = context.getString(R.string.hotspot_nearby_offline);
                AlertUtils.INSTANCE.showNotification(context, title, message);
                this.markNotified(id);
            }
        } else {
            this.requestStatusUpdate(batchMode);
        }

    }

    /**
     * Runs fetchStatus on the IO scheduler and needs the mirovik feature and a non-null best
     * service. The observer joins disposables so stopUpdates can cancel a pending fetch.
     */
    public final void requestStatusUpdate(boolean batchMode) {
        if(!!this.configuration.features.mirovik) {
            if(this.service.getBestService() != null) {
                Action fetch = () -> this.fetchStatus(batchMode);
                Completable scheduled = Completable.fromAction(fetch::run).subscribeOn(Schedulers.io());
                Observable completable = scheduled.toObservable();
                // Errors escaping fetchStatus would go to RxJava's global error handler, because
                // no error consumer is given.
                LambdaObserver observer = new LambdaObserver<>(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                completable.subscribe(observer);
                // Each request adds one observer, and they stay in disposables until stopUpdates
                // clears it.
                this.disposables.add(observer);
            }
        }
    }

    /**
     * The checks after sendRequestDefault rely on the listeners registered below having filled
     * callback and locations during that call.
     */
    public final void fetchStatus(boolean batchMode) {
        // Seeded with currentStatus, so a response with no account-status element leaves value
        // equal to it and no change is reported.
        ErrorCallback<HotSpotStatusModel> callback = new ErrorCallback<>(this.currentStatus);
        Service hotspotService = this.service.getBestService();
        this.currentNetworkId = NetworkUtils.getWifiSsid();
        this.lastFetchTime = System.currentTimeMillis();
        StringBuilder payload = new StringBuilder();
        WifiManager wifiManager = (WifiManager) NetworkUtils.context.getApplicationContext().getSystemService("wifi");
        String connectedMac;

        // A null WifiInfo or any failure reading it sends an empty BSSID into parseMacAddress.
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null) {
                connectedMac = wifiInfo.getBSSID();
            } else {
                connectedMac = "";
            }
        } catch (Throwable e) {
            Logger.logError(e);
            connectedMac = "";
        }

        payload.append("<CurrentMACAddress>").append(NetworkUtils.parseMacAddress(connectedMac)).append("</CurrentMACAddress>");
        if(this.wifiScanner != null) {
            StringBuilder macHexList = new StringBuilder();
            HotspotHolder scanner = this.wifiScanner;
            ArrayList<BigInteger> matchingMacs = new ArrayList<>(10);
            List scanResults;
            // Scan results are used only when both fine and coarse location are granted (0 means
            // granted) and the list is non-empty. Such a list is sorted with ScanComparator(0),
            // and every other path ends with an empty list.
            collectScanResults: {
                try {
                    Context appContext = NetworkUtils.context;
                    if(appContext == null || androidx.core.content.ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION") != 0
                            || androidx.core.content.ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        scanResults = new ArrayList<>();
                        break collectScanResults;
                    }

                    WifiManager scanManager = (WifiManager) NetworkUtils.context.getApplicationContext().getSystemService("wifi");
                    if(scanManager != null) {
                        scanResults = scanManager.getScanResults();
                        if(scanResults != null && !scanResults.isEmpty()) {
                            Collections.sort(scanResults, new ScanComparator(0));
                            break collectScanResults;
                        }
                    }
                } catch (Throwable e) {
                    Logger.logError(e);
                }

                scanResults = new ArrayList<>();
            }

            // keep only the scanned access points whose MAC passes the hotspot filter
            for(ScanResult result : (List<ScanResult>) scanResults) {
                BigInteger mac = NetworkUtils.parseMacAddress(result.BSSID);
                HotspotStore filter = scanner.hotspotStore;
                if(filter != null && mac != null) {
                    // The filter keys are the bytes of the MAC's decimal string, hashed twice; the
                    // second hash is seeded with the first, and both are masked to unsigned 32
                    // bits.
                    byte[] macBytes = mac.toString().getBytes();
                    long firstHash = Hash.hash32(macBytes, macBytes.length, -1756908916) & 0xffffffffL;
                    long secondHash = Hash.hash32(macBytes, macBytes.length, (int) firstHash) & 0xffffffffL;
                    int round = 0;
                    int hits = 0;
                    int hashCount;
                    while(true) {
                        hashCount = filter.hashCount;
                        if(round >= hashCount) {
                            break;
                        }

                        // Double hashing: probe i is (first + i * second), cut to 32 bits
                        // unsigned, modulo bitCount. For example, with first 10, second 3 and
                        // bitCount 64, probes hit bits 10, 13 and 16; bit 13 is byte 1, mask 1 <<
                        // 5.
                        long bit = ((int) (round * secondHash + firstHash) & 0xffffffffL) % filter.bitCount;
                        byte cell = filter.bits[(int) (bit >> 3)];
                        if(((byte) (1 << (int) (bit % 8L)) & cell) != 0) {
                            hits++;
                        }

                        round++;
                    }

                    // Matches only when every probed bit is set. A MAC in the set always matches,
                    // while others can match by collision. With hashCount 0, every MAC matches.
                    if(hits == hashCount) {
                        matchingMacs.add(mac);
                    }
                }
            }

            // BigInteger.toString gives decimal values, joined with commas; when nothing matched,
            // the element is omitted.
            for(BigInteger macHex : matchingMacs) {
                if(macHexList.length() != 0) {
                    macHexList.append(",");
                }

                macHexList.append(macHex);
            }

            if(macHexList.length() != 0) {
                payload.append("<HotSpotMACAddresses>").append(macHexList).append("</HotSpotMACAddresses>");
            }
        }

        HotspotLocation geofenceHotspot = this.getCurrentHotspot();
        if(geofenceHotspot != null) {
            payload.append("<geo-fence-id>").append(geofenceHotspot.id).append("</geo-fence-id>");
        }

        // Listeners must be attached before sending: account-status start goes to
        // AccountStatusParser, call-interval text goes to handler kind 0, and each nested location
        // goes to the list.
        HttpRequestHelper request = new HttpRequestHelper("get-hotspot-status", false);
        request.extraPayload = payload.toString();
        request.responseElement.getChild("account-status").setStartElementListener(new AccountStatusParser(this, callback));
        request.responseElement.getChild("call-interval").setEndTextElementListener(new MirovikTextElementHandler(0, this));
        ArrayList<HotspotLocation> locations = new ArrayList<>();
        request.responseElement.getChild("account-status").getChild("mirovik-locations").getChild("location").setStartElementListener(new HotspotLocationParser(locations));

        try {
            request.sendRequestDefault(hotspotService, null);
            // True when the parsed status differs from the current one by equals; currentStatus is
            // never null, because the constructor sets it.
            boolean hotspotFound = !this.currentStatus.equals(callback.value);
            // Locations go to the geofencer on every successful fetch, even when the status is
            // unchanged.
            if(!locations.isEmpty() && this.geofencer != null) {
                this.geofencer.onHotspotsLoaded(locations);
            }

            // Geofencing starts only with mirovik enabled, no opt-out and an enabled geofencer.
            // Otherwise an attached geofencer is stopped.
            if(this.mirovikEnabled && !this.isLocationOptedOut() && this.geofencer != null && this.geofencer.isEnabled()) {
                this.geofencer.onStateChanged(this, false);
            } else if(this.geofencer != null && (!this.mirovikEnabled || this.isLocationOptedOut() || !this.geofencer.isEnabled())) {
                this.geofencer.onStopped();
            }

            if(batchMode) {
                this.resultSubject.accept(new Pair<>(callback.value, hotspotFound));
            }

            if(hotspotFound) {
                // LruCache.trimToSize(-1) evicts every entry, so preloaded content is dropped
                // whenever the status changes.
                LruCache<?, ?> cache = PreloadCache.cache;
                if(cache != null) {
                    try {
                        cache.trimToSize(-1);
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }

                // previousStatus must shift before currentStatus is overwritten; otherwise both
                // would hold the new status.
                this.previousStatus = this.currentStatus;
                this.currentStatus = callback.value;
                this.statusSubject.accept(new Pair<>(callback.value, hotspotFound));
                // With no observer, an active status raises a rate-limited notification and an
                // inactive one cancels it. With observers, the UI shows the status, so any
                // notification is cancelled.
                if(!this.statusSubject.hasObservers()) {
                    if(this.currentStatus.isActive()) {
                        if(this.shouldShowNotification(this.currentStatus.id)) {
                            Context context = this.context;
                            String title = context.getString(R.string.app_label);
                            String message;
                            // An empty server message falls back to the hotspot name.
                            if(TextUtils.isEmpty(this.currentStatus.message)) {
                                message = this.currentStatus.name;
                            } else {
                                message = this.currentStatus.message;
                            }

                            AlertUtils.INSTANCE.showNotification(context, title, message);
                            this.markNotified(this.currentStatus.id);
                        }
                    } else {
                        AlertUtils.INSTANCE.cancelNotification(this.context);
                    }
                } else {
                    AlertUtils.INSTANCE.cancelNotification(this.context);
                }
            }

            this.fetched = true;
        } catch (Exception e) {
            this.fetched = true;
            Logger.logError(e);
        }

    }

    /**
     * Read from the app-wide AppSettings preferences, not from the Hotspot file.
     */
    public final boolean isLocationOptedOut() {
        return this.preferenceHolder.getPrefs().getBoolean("HS.LOCFENC.OPTOUT", false);
    }

    public final void saveCurrentHotspot(String id, double latitude, double longitude, long accuracy, boolean batchMode) {
        // Latitude and longitude are narrowed to float before storing; the request that follows
        // then carries this id as geo-fence-id.
        this.preferences.edit().putString("HS.CURRENT.ID", id).putFloat("HS.CURRENT.LAT", (float)latitude).putFloat("HS.CURRENT.LNG", (float)longitude).putLong("HS.CURRENT.RADIUS", accuracy).apply();
        this.notifyHotspot(id, batchMode);
    }

    public final void markNotified(String id) {
        // Both values feed shouldShowNotification: the timestamp for the interval check, the id
        // for the switch check.
        this.preferences.edit().putLong(RemoteConfigHandler.concatStrings("HS.NOTIF.", id), System.currentTimeMillis()).putString("HS.NOTIF.LAST", id).apply();
        this.lastNotifiedId = id;
    }

    public final void stopUpdates() {
        try {
            // Shares the statusSubject lock with observeStatus, so the observer check and the
            // clear cannot interleave with a new subscription. Clearing also drops the service
            // list subscriptions.
            synchronized(this.statusSubject) {
                if(!this.statusSubject.hasObservers()) {
                    this.disposables.clear();
                }
            }
        } catch (IllegalStateException e) {
            Logger.logError(e);
        }
    }

    /**
     * Subscribes the callback on the main thread, then either replays the cached status or queues
     * a reload. An IllegalStateException yields an empty disposable instead of throwing.
     */
    public final Disposable observeStatus(MirovikManager.MirovikStatusCallback statusCallback) {
        try {
            Disposable subscription;
            synchronized(this.statusSubject) {
                Observable<Pair<HotSpotStatusModel, Boolean>> observable = this.statusSubject.observeOn(AndroidSchedulers.mainThread());
                subscription = observable.subscribe(statusCallback::accept);
                boolean sponsorshipChanged;
                // Both statuses start as empty models, so this comparison never meets null.
                if(this.currentStatus.sponsorship != this.previousStatus.sponsorship) {
                    sponsorshipChanged = true;
                } else {
                    sponsorshipChanged = false;
                }

                // With the mirovik feature off, the current status is emitted at once and no fetch
                // is scheduled.
                if(!this.configuration.features.mirovik) {
                    this.statusSubject.accept(new Pair<>(this.currentStatus, sponsorshipChanged));
                } else {
                    if(!this.statusSubject.hasObservers()) {
                        MirovikListUpdateListener listener = new MirovikListUpdateListener(this);
                        Disposable serviceSubscription = this.service.subscribe(listener);
                        this.disposables.add(serviceSubscription);
                    }

                    String lastNetworkId = this.currentNetworkId;
                    String networkId = NetworkUtils.getWifiSsid();
                    SimpleDateFormat dateFormat = DateFormats.dateFormat;
                    // the cached status is reused while the network is unchanged and the call interval has not passed
                    if((TextUtils.isEmpty(lastNetworkId) && TextUtils.isEmpty(networkId) || !TextUtils.isEmpty(lastNetworkId) && lastNetworkId.equals(networkId))
                            && System.currentTimeMillis() - this.lastFetchTime <= this.callIntervalMs) {
                        this.statusSubject.accept(new Pair<>(this.currentStatus, sponsorshipChanged));
                        AlertUtils.INSTANCE.cancelNotification(this.context);
                    } else {
                        this.handler.removeMessages(1);
                        this.handler.sendEmptyMessageDelayed(1, 250L);
                    }
                }
            }

            return subscription;
        } catch (IllegalStateException e) {
            Logger.logError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    /** The settings screen's name for {@link #requestLocationPermission}. */
    public final void startLocationRequest(FragmentActivity activity, int requestCode, DeferredAction pendingAction) {
        requestLocationPermission(activity, requestCode, pendingAction);
    }

    /**
     * A null pendingAction keeps whatever action was stored earlier. Without fine location: if it
     * was asked before, a rationale dialog is shown; code 125 goes straight to the system prompt;
     * otherwise checkOrRequest decides whether to stop. Only code 22001 continues once permission
     * is settled.
     */
    public final void requestLocationPermission(FragmentActivity activity, int requestCode, DeferredAction pendingAction) {
        if(pendingAction != null) {
            this.pendingAction = pendingAction;
        }

        if(!PermissionHelper.isPermissionGranted(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            if(PermissionHelper.wasPermissionAsked(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.hotspot_enable_gifts);
                builder.setMessage(R.string.hotspot_enable_location_application);
                builder.setPositiveButton(R.string.btn_allow, new OptionDialogClickListener(0, activity));
                builder.setNegativeButton(R.string.btn_cancel, new DialogClickHandler(1, this));
                MirovikCancelListener cancelListener = new MirovikCancelListener(this);
                builder.setOnCancelListener(cancelListener);
                builder.setCancelable(true);
                builder.show();
                return;
            }

            if(requestCode == 125) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 125);
                return;
            }

            if(PermissionHelper.checkOrRequest(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                return;
            }
        }

        if(requestCode == 22001) {
            HotspotLocationListener hotspotLocationListener = this.geofencer;
            if(hotspotLocationListener != null && hotspotLocationListener.hasPermission()) {
                // A geofencer with permission that is not tracking gets a prompt dialog;
                // cancelling it goes to CancelListener. Only a tracking geofencer runs the pending
                // action at once.
                if(!this.geofencer.isTracking()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.hotspot_enable_gifts);
                    builder.setMessage(R.string.hotspot_enable_location);
                    builder.setPositiveButton(R.string.btn_allow, new FeedbackDialogClickListener(0, activity));
                    builder.setNegativeButton(R.string.btn_cancel, new PostponeSleepClickListener(1, this));
                    CancelListener cancelListener = new CancelListener(1, this);
                    builder.setOnCancelListener(cancelListener);
                    builder.setCancelable(true);
                    builder.show();
                    return;
                }

                this.runPendingAction();
            }
        }

    }

    /**
     * Restarts the geofencer under the same conditions fetchStatus uses. The action is cleared
     * before it runs, so a nested call cannot run it twice.
     */
    public final void runPendingAction() {
        if(this.mirovikEnabled && !this.isLocationOptedOut()) {
            HotspotStateListener listener = this.geofencer;
            if(listener != null && listener.isEnabled()) {
                this.geofencer.onStateChanged(this, false);
            }
        }

        Runnable action = this.pendingAction;
        if(action != null) {
            this.pendingAction = null;
            action.run();
        }

    }

    /**
     * Persists the opt-out first, then starts or stops the geofencer to match. Opting in does
     * nothing while mirovik is disabled.
     */
    public final void setLocationOptedOut(boolean optedOut, boolean batchMode) {
        this.preferenceHolder.getPrefs().edit().putBoolean("HS.LOCFENC.OPTOUT", optedOut).apply();
        if(!optedOut) {
            if(this.mirovikEnabled) {
                if(this.geofencer != null && this.geofencer.isEnabled()) {
                    this.geofencer.onStateChanged(this, batchMode);
                }
            }
        } else if(this.geofencer != null) {
            this.geofencer.onStopped();
        }

    }

    /**
     * Needs a non-empty id and notifications not disabled in config. With
     * HOTSPOT_NOTIFICATION_INTERVAL at 3, the window is 3 * 3,600,000 = 10,800,000 ms. If the last
     * notification for this id was 2 h ago, it is suppressed, unless NOTIFICATION_SHOW_ON_SWITCH
     * is on and the id differs from lastNotifiedId. A never-notified id reads 0, so it shows.
     */
    public final boolean shouldShowNotification(String id) {
        boolean disableNotifications = this.configuration.notificationsConfig.disabled;
        boolean empty = TextUtils.isEmpty(id);
        boolean shouldShow = false;
        if(!empty && !disableNotifications) {
            String concatId = RemoteConfigHandler.concatStrings("HS.NOTIF.", id);
            long lastShown = this.preferences.getLong(concatId, 0L);
            Lazy<RemoteConfigManager2> features = this.featureProvider;
            long notificationInterval = features.get().getIntSetting(3, "HOTSPOT_NOTIFICATION_INTERVAL") * 3600000L;
            boolean notifyOnSwitch = features.get().getBooleanSetting("NOTIFICATION_SHOW_ON_SWITCH", false);
            boolean recentNotification = System.currentTimeMillis() - lastShown <= notificationInterval;
            boolean switchedRecently = notifyOnSwitch && !id.equals(this.lastNotifiedId);
            shouldShow = !recentNotification || switchedRecently;
            Logger.LogPrinter printer = Logger.printer;
            printer.setTag("MIROVIK");
            printer.log(id + " shouldShowNotification " + shouldShow + ": " + (System.currentTimeMillis() - lastShown > notificationInterval) + " || " + switchedRecently);
        }

        return shouldShow;
    }

    /**
     * Mirovik setup runs only when the mirovik feature is on. The stored welcome and last-notified
     * ids are restored before that check.
     */
    public MirovikManager(Context context, ServiceReachabilityManager service, AppConfiguration config, AppSettings preferences, AlertUtils notifier, Lazy<RemoteConfigManager2> featureProvider) {
        super();
        Looper mainLooper = Looper.getMainLooper();
        // Message 1 runs a non-batch fetch only if statusSubject has observers when it is handled;
        // otherwise the request is dropped.
        this.handler = new Handler(mainLooper) {
            @Override
            public final void handleMessage(Message msg) {
                if(msg.what == 1) {
                    MirovikManager manager = MirovikManager.this;
                    String message = "RELOAD hasObservers: " + manager.statusSubject.hasObservers();
                    Logger.LogPrinter printer = Logger.printer;
                    printer.setTag("MIROVIK");
                    printer.log(message);
                    if(manager.statusSubject.hasObservers()) {
                        manager.requestStatusUpdate(false);
                    }
                }

                super.handleMessage(msg);
            }
        };
        this.context = context;
        this.service = service;
        this.configuration = config;
        this.preferenceHolder = preferences;
        this.notifier = notifier;
        this.featureProvider = featureProvider;
        // Empty models so equals and sponsorship comparisons never meet null.
        this.currentStatus = new HotSpotStatusModel();
        this.previousStatus = new HotSpotStatusModel();
        // Mode 0 is MODE_PRIVATE.
        this.preferences = preferences.getContext().getSharedPreferences("Hotspot", 0);
        this.lastNotifiedId = this.preferences.getString("HS.NOTIF.LAST", null);
        this.lastWelcomeId = this.preferences.getString("HS.WELCOME.LAST", null);
        this.statusSubject = BehaviorRelay.create();
        this.resultSubject = BehaviorRelay.create();
        this.disposables = new CompositeDisposable();
        // Returning here leaves no reload queued and no service list subscription.
        if(!config.features.mirovik) {
            return;
        }

        if(this.mirovikEnabled) {
            HotspotHolder holder = new HotspotHolder();
            ScanObserver scanObserver = new ScanObserver();
            Single scan = Single.create(scanObserver).subscribeOn(Schedulers.io());
            ResultSetter resultSetter = new ResultSetter(holder);
            MappingAdapter resultHandler = new MappingAdapter(2, resultSetter);
            Logger.LogPrinter printer = Logger.printer;
            printer.setTag("WifiScanner");
            ErrorReporter errorReporter = new ErrorReporter(printer);
            FunctionAdapter errorHandler = new FunctionAdapter(1, errorReporter);
            Defaults.ErrorHandler completeHandler = Defaults.instance;
            scan.toObservable().subscribe(new LambdaObserver<>(resultHandler, errorHandler, completeHandler, Functions.emptyConsumer()));
            this.wifiScanner = holder;
        }

        // With this flag at its default of true, the welcome id is forgotten each time a manager
        // is built.
        if(this.featureProvider.get().getBooleanSetting("HOTSPOT_WELCOME_POPUP_SHOW_ON_START", true)) {
            this.lastWelcomeId = null;
            this.preferences.edit().remove("HS.WELCOME.LAST").apply();
        }

        // Queues an immediate reload, which fetches only if an observer is present by then.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
        if(this.mirovikEnabled && !this.isLocationOptedOut()) {
            HotspotStateListener listener = this.geofencer;
            if(listener != null && listener.isEnabled()) {
                this.geofencer.onStateChanged(this, false);
            }
        }

        // Service list changes schedule a reload through MirovikListUpdateListener.
        this.disposables.add(service.subscribe(new MirovikListUpdateListener(this)));
        NetworkUtils.fetchRequest(new ActionHandler(2, this));
    }

    public interface MirovikStatusCallback extends ValueConsumer<Pair<HotSpotStatusModel, Boolean>> {
    }
}
