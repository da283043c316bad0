/*
 * Decides when to show the hotspot welcome popup and shows it. showIfNeeded checks the hotspot
 * status, the network state and how long ago that hotspot's welcome was shown. It then calls
 * showPopup, or keeps the status in pendingPopup when the host cannot show a popup now;
 * showPending runs the check again with the manager's current status. showPopup either fetches
 * notification titles from the server or shows a local dialog, then records the show time and
 * hotspot id, which the next check reads. The host and context fields must be set before these
 * calls.
 */
package app.garsanor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.remote.ErrorConsumer;
import app.access.NetworkUtils;
import app.access.ServiceReachabilityManager;

import app.billing.tasks.ServiceHolder;

import app.book.repository.RemoteConfigHandler;

import app.di4.AppContainer;

import app.factories.AppConfiguration;
import app.factories.RemoteConfigManager2;

import app.dralalia.MirovikManager;

import io.reactivex.internal.operators.single.SingleMap;

import app.nav.AppNavigator;

import app.remote.WelcomeMessageMapper;

import app.textview.TextViewDialog;


import com.evsanor.pressreader.android.core.Service;

import com.evsanor.pressreader.android.core.net.ApiRequest;

import dagger.Lazy;
import io.reactivex.disposables.CompositeDisposable;
import app.hotspot.HotSpotStatusModel;
import javax.inject.Provider;

import logging.Logger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public final class MirovikPopupPresenter {
    /**
     * Reused across calls while the best service is unchanged; PopupDismissListener sets it back
     * to null on dismiss.
     */
    public TextViewDialog dialog;
    public Context context;
    public MirovikHost host;
    public CompositeDisposable subscription;
    /**
     * Status kept when the host refused to show a popup.
     */
    public HotSpotStatusModel pendingPopup;

    public final void showIfNeeded(HotSpotStatusModel hotSpotStatus) {
        // Requires both an active hotspot and a connected network; the result is combined with
        // show2 below.
        boolean show = hotSpotStatus.isActive() && NetworkUtils.checkNetworkState();
        MirovikManager mirovikManager = AppContainer.instance().getLocaleProvider();
        boolean show2;
        boolean disabled = mirovikManager.configuration.settings.disabled;
        String id = hotSpotStatus.getHotspotId();
        // An empty hotspot id or a disabled configuration skips the timing checks, so only show
        // decides.
        if (TextUtils.isEmpty(id) || disabled) {
            show2 = true;
        } else {
            // The welcome popup is shown again after the configured interval (in hours), for the first hotspot or on a hotspot switch.
            String welcomeLastShownKey = RemoteConfigHandler.concatStrings("HS.WELCOME.", id);
            long lastShownTime = mirovikManager.preferences.getLong(welcomeLastShownKey, 0L);
            Lazy<RemoteConfigManager2> featureProvider = mirovikManager.featureProvider;
            // The setting is in hours: 6 gives 21,600,000 ms, so a welcome last shown 7 hours ago
            // passes the time check. A key never written reads as 0, so the elapsed time is the
            // whole clock value and the check passes.
            long intervalMillis = featureProvider.get().getIntSetting(1, "HOTSPOT_WELCOME_POPUP_INTERVAL") * 3600000L;
            boolean isEnabledShowOnSwitch = featureProvider.get().getBooleanSetting("HOTSPOT_WELCOME_POPUP_SHOW_ON_SWITCH", true);
            boolean isFirstWelcome = TextUtils.isEmpty(mirovikManager.lastWelcomeId);
            // With showing on switch enabled, any id other than the last welcomed one counts as a
            // switch.
            boolean isSwitchedEvent = isEnabledShowOnSwitch && !id.equals(mirovikManager.lastWelcomeId);
            // Example: with a 24-hour interval, a welcome last shown 2 hours ago and lastWelcomeId
            // equal to id, all three terms are false and no popup is shown.
            show2 = (System.currentTimeMillis() - lastShownTime > intervalMillis) || isFirstWelcome || isSwitchedEvent;
            Logger.LogPrinter printer = Logger.printer;
            printer.tag("MIROVIK");
            printer.log(id + " shouldShowWelcomeDialog " + show2 + ": " + (System.currentTimeMillis() - lastShownTime > intervalMillis) + " || " + TextUtils.isEmpty(mirovikManager.lastWelcomeId) + " || (" + isEnabledShowOnSwitch + " && " + !id.equals(mirovikManager.lastWelcomeId) + ")");
        }
        boolean show3 = show & show2;
        if (show3) {
            // When the host cannot show popups now, the status is stored rather than dropped.
            if (host.canShowPopup()) {
                Logger.LogPrinter logger = Logger.printer;
                logger.tag("MirovikPopupPresenter");
                logger.log("show popup");
                showPopup(hotSpotStatus, true);
            } else {
                pendingPopup = hotSpotStatus;
            }
        }
    }

    public final void showPending() {
        MirovikManager mirovikManager = AppContainer.instance().getLocaleProvider();
        showIfNeeded(mirovikManager.currentStatus);
    }

    @SuppressLint("CheckResult")
    public final void showPopup(HotSpotStatusModel hotSpotStatus, boolean displayMessageId) {
        Service service;
        AppNavigator navigator = AppContainer.instance().getProfileProvider();
        ServiceReachabilityManager dataStorage = AppContainer.instance().getDataStorageNotifier();
        AppConfiguration appInfo = AppContainer.instance().getAppInfo();
        // The network and enabled checks are repeated because showPopup is public and can be
        // called without going through showIfNeeded.
        if (NetworkUtils.checkNetworkState() && hotSpotStatus.getEnabled()) {
            service = dataStorage.getBestService();
            if (appInfo.features.sponsorshipEnabled) {
                // With sponsorship on, the titles request runs on the io scheduler, is mapped to a
                // welcome message and is delivered on the main thread to WelcomeMessageConsumer.
                // Errors go to ErrorConsumer. The subscription is not kept, so it cannot be
                // cancelled from here.
                Single apiQuery = new ApiRequest(ServiceHolder.getService(), "SponsorshipManager/GetNotificationTitles").build().subscribeOn(Schedulers.io());
                WelcomeMessageMapper mapper = new WelcomeMessageMapper(1);
                Single single = new SingleMap<>(apiQuery, mapper).observeOn(AndroidSchedulers.mainThread());
                WelcomeMessageConsumer onSuccess = new WelcomeMessageConsumer(1, this, navigator);
                ErrorConsumer onError = new ErrorConsumer(1);
                single.subscribe(new ConsumerSingleObserver<>(onSuccess, onError));
            } else {
                TextViewDialog textViewDialog = this.dialog;
                Context context = this.context;
                if (textViewDialog == null) {
                    this.dialog = new TextViewDialog(AppNavigator.RouterFragmentLookup.findActivity(context), null, service);
                } else if (service != textViewDialog.service) {
                    textViewDialog.destroy();
                    this.dialog = new TextViewDialog(AppNavigator.RouterFragmentLookup.findActivity(context), null, service);
                }
                TextViewDialog textViewDialog2 = this.dialog;
                PopupDismissListener onDismissHandler = new PopupDismissListener(this);
                // The dismiss listener clears this.dialog, so the next call builds a fresh dialog.
                textViewDialog2.setOnDismissListener(onDismissHandler);
                textViewDialog2.showFullCheckMiroVik(displayMessageId);
            }
            MirovikManager mirovikManager = AppContainer.instance().getLocaleProvider();
            String hotspotId = hotSpotStatus.getHotspotId();
            // The show time and id are recorded on both paths, under per-hotspot keys and under
            // the LAST keys; apply writes them asynchronously.
            SharedPreferences.Editor editor = mirovikManager.preferences.edit();
            String welcomeKey = RemoteConfigHandler.concatStrings("HS.WELCOME.", hotspotId);
            editor = editor.putLong(welcomeKey, System.currentTimeMillis());
            String notificationKey = RemoteConfigHandler.concatStrings("HS.NOTIF.", hotspotId);
            editor = editor.putLong(notificationKey, System.currentTimeMillis());
            editor = editor.putString("HS.WELCOME.LAST", hotspotId);
            editor.putString("HS.NOTIF.LAST", hotspotId).apply();
            // Updating lastWelcomeId in memory makes the next showIfNeeded treat this hotspot as
            // already welcomed without reading preferences again.
            mirovikManager.lastWelcomeId = hotspotId;
        }
    }
}
